/*
 * Returns the given user's uid; a single expression with no other logic.
 */
package bike.x.shared.viewModels.subscriptions

import bike.x.shared.models.data.User

private fun rowUserId(user: User) = user.uid
