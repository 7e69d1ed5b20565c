/*
 * Login status: LoggedIn carries a user and stores its userType at construction; otherwise
 * NotLoggedIn.
 */
package bike.x.shared.service

import bike.x.shared.models.data.User
import bike.x.shared.models.data.UserType

sealed class AuthUserState {
    data class LoggedIn(val user: User) : AuthUserState() {
        val type: UserType = user.userType
    }
    object NotLoggedIn : AuthUserState()
}
