/*
 * Declares a lookup that maps a Firebase user to a flow of optional users.
 */
package bike.x.shared.service

import bike.x.shared.models.data.User

import dev.gitlive.firebase.auth.FirebaseUser

import kotlinx.coroutines.flow.Flow

interface UsersService {
    fun userFromFirebaseUser(
        user: FirebaseUser,
    ): Flow<User?>
}
