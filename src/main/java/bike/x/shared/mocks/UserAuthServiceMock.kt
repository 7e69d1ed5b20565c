/*
 * Fake authentication service whose login state lives in one boolean state flow that sign-in,
 * account creation and sign-out flip. authUserState is derived from that flow, so collectors see
 * LoggedIn or NotLoggedIn change as calls run, while loggedInUser always emits the fixed user.
 * Public flows let tests preset answers and read call counts, and the companion holds two
 * ready-made users.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.User
import bike.x.shared.models.data.UserData
import bike.x.shared.models.data.UserType
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.UserAuthService

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

class UserAuthServiceMock(
    initialState: Boolean,
    private val user: UserMock = regularUser,
) : UserAuthService {
    /**
     * Source of truth for isLoggedIn and authUserState; it must be initialised before
     * isEmailVerifiedValue, which copies its starting value.
     */
    private val loggedInState = MutableStateFlow(initialState)

    override var isLoggedIn: Boolean
        get() = loggedInState.value
        set(value) {
            loggedInState.value = value
        }
    override val authUserState: Flow<AuthUserState> = loggedInState.mapLatest {
        if (it) AuthUserState.LoggedIn(user) else AuthUserState.NotLoggedIn
    }
    override val loggedInUser: Flow<UserMock> = flowOf(user)

    override val isEmailVerified: Boolean get() = isEmailVerifiedValue.value

    /**
     * Starts equal to the initial login state and does not follow later logins or sign-outs.
     */
    val isEmailVerifiedValue = MutableStateFlow(isLoggedIn)
    val checkAccountExistsValue = MutableStateFlow(true)
    val signInWithEmailCalledTimes = MutableStateFlow(0)
    val signInWithTokenCalledTimes = MutableStateFlow(0)
    val signOutCalledTimes = MutableStateFlow(0)
    val signInWithTokenValueReturn = MutableStateFlow<User?>(user)


    override suspend fun checkAccountExists(email: String): Boolean = checkAccountExistsValue.value

    /**
     * Logs the user in without touching any counter.
     */
    override suspend fun createUser(name: String, email: String, password: String): User {
        loggedInState.value = true
        return user
    }

    override suspend fun signIn(email: String, password: String): User {
        loggedInState.value = true
        signInWithEmailCalledTimes.value += 1
        return user
    }

    override suspend fun signInWithToken(token: String): User? {
        // Only whether the preset value is null matters: non-null logs in and returns the
        // constructor's user, while null returns null and leaves the state as is; the counter
        // rises in both cases.
        val result = if (signInWithTokenValueReturn.value != null) {
            loggedInState.value = true
            user
        } else null
        signInWithTokenCalledTimes.value += 1
        return result
    }

    override suspend fun refreshUser() {}

    override suspend fun signOut() {
        loggedInState.value = false
        signOutCalledTimes.value += 1
    }

    override suspend fun resetPassword(email: String) {}

    override suspend fun sendEmailVerification() {}

    /**
     * The two fixtures differ only in document ID, email, user type and display name.
     */
    companion object {
        val regularUser: UserMock = UserMock(
            data = UserData(
                documentID = "mobility_id",
                email = "mock@mobility.example",
                phoneNumber = "(123)4567-890",
                language = "en",
                merchants = listOf("mobility.example"),
                type = UserType.REGULAR
            ),
            displayName = "Mr. Mock User",
            isAnonymous = false
        )

        val hybridUserWithReservations: UserMock = UserMock(
            data = UserData(
                documentID = "mobility_id_hybrid_1",
                email = "hybridWithReservations@mobility.example",
                phoneNumber = "(123)4567-890",
                language = "en",
                merchants = listOf("mobility.example"),
                type = UserType.TOMP_RESERVATION
            ),
            displayName = "Mr. Hybrid User ",
            isAnonymous = false
        )
    }
}
