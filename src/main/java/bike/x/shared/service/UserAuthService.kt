package bike.x.shared.service

import bike.x.shared.models.data.User

import kotlinx.coroutines.flow.Flow

/**
 * Interface for managing the logged-in user's state.
 */
interface UserAuthService {
    /**
     * Attempts to create a new user with the given name, email and password.
     * @param name the user's name
     * @param email the user's email
     * @param password the user's password
     * @return the [User] created
     */
    suspend fun createUser(name: String, email: String, password: String): User?

    /**
     * Attempts to sign in to an existing user account with the given email and password.
     * @param email the user's email
     * @param password the user's password
     */
    suspend fun signIn(email: String, password: String): User?

    /**
     * Attempts to sign in to an existing user account with the given token.
     * @param token the user's token
     */
    suspend fun signInWithToken(token: String): User?

    /**
     * Sends user an email verification link.
     */
    suspend fun sendEmailVerification()

    /**
     * Sends password reset to user
     * @param email the user's email
     */
    suspend fun resetPassword(email: String)

    /**
     * Checks if an account with the given email exists.
     *
     * @param email The email of the user.
     * @return `true` if an account with the given email exists, `false` otherwise.
     */
    suspend fun checkAccountExists(email: String): Boolean

    /**
     * Refreshes the user's state.
     * This is useful for getting the latest user data, such as email verification status.
     */
    suspend fun refreshUser()

    /**
     * Signs the user out.
     */
    suspend fun signOut()

    /**
     * Attempts to get the currently logged in User model.
     */
    val loggedInUser: Flow<User>

    /**
     * Emits the state of the user as it goes through the authentication process.
     */
    val authUserState: Flow<AuthUserState>

    /**
     * Whether a user is currently logged in.
     */
    val isLoggedIn: Boolean

    /**
     * Attempts to get the current [User] model's email verification state
     * @return true if verified, false otherwise
     */
    val isEmailVerified: Boolean
}
