// Stand-in for gitlive's Firebase Auth (dev.gitlive.firebase.auth) and the Auth server, which can't
// be had here: in-memory email/password accounts and seeded custom tokens. Mails are not sent but
// recorded (FirebaseStandIn.sentEmails); a verification link is "clicked" with
// FirebaseStandIn.markEmailVerified. Errors are the Android SDK's exception types.
package dev.gitlive.firebase.auth

import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.Store
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

internal class Account(
    val uid: String,
    var email: String?,
    var password: String?,
    var displayName: String?,
    var emailVerified: Boolean,
)

internal object Accounts {
    private val byUid = LinkedHashMap<String, Account>()
    private val tokens = HashMap<String, String>()
    val sentEmails = mutableListOf<Pair<String, String>>()
    val current = MutableStateFlow<FirebaseUser?>(null)

    fun replaceAll(accounts: List<Account>, customTokens: Map<String, String>) {
        synchronized(this) {
            byUid.clear(); accounts.forEach { byUid[it.uid] = it }
            tokens.clear(); tokens.putAll(customTokens)
            sentEmails.clear()
        }
        current.value = null
    }

    fun add(account: Account): Account = synchronized(this) {
        checkEmail(account.email ?: "")
        if (byEmail(account.email) != null) throw FirebaseAuthUserCollisionException(
            "ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        byUid[account.uid] = account
        account
    }

    fun exists(uid: String) = synchronized(this) { uid in byUid }

    fun byEmail(email: String?) = synchronized(this) { byUid.values.firstOrNull { email != null && it.email.equals(email, ignoreCase = true) } }

    fun require(email: String) = byEmail(email) ?: throw FirebaseAuthInvalidUserException(
        "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")

    fun checkEmail(email: String) {
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) throw FirebaseAuthInvalidCredentialsException(
            "ERROR_INVALID_EMAIL", "The email address is badly formatted.")
    }

    fun signIn(email: String, password: String): FirebaseUser {
        checkEmail(email)
        val account = require(email)
        if (account.password == null || account.password != password) throw FirebaseAuthInvalidCredentialsException(
            "ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.")
        return signIn(account)
    }

    fun signInWithToken(token: String): FirebaseUser {
        val account = synchronized(this) {
            val uid = tokens[token] ?: throw FirebaseAuthInvalidCredentialsException(
                "ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect.")
            byUid.getOrPut(uid) { Account(uid, null, null, null, false) }
        }
        return signIn(account)
    }

    fun signIn(account: Account) = FirebaseUser(account).also { current.value = it }

    fun signOut() { current.value = null }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuth internal constructor() {
    val currentUser: FirebaseUser? get() = Accounts.current.value

    /** The signed-in user (or null) now, then on every sign-in and sign-out. */
    val authStateChanged: Flow<FirebaseUser?> get() = Accounts.current

    suspend fun fetchSignInMethodsForEmail(email: String): List<String> {
        Accounts.checkEmail(email)
        return Accounts.byEmail(email)?.takeIf { it.password != null }?.let { listOf("password") } ?: emptyList()
    }

    suspend fun createUserWithEmailAndPassword(email: String, password: String): AuthResult {
        // A short password throws the base FirebaseAuthInvalidCredentialsException here. The
        // Android SDK throws its subclass FirebaseAuthWeakPasswordException, so a catch written
        // only for that subclass won't see this one.
        if (password.length < 6) throw FirebaseAuthInvalidCredentialsException(
            "ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
        val account = Accounts.add(Account(Store.autoId(), email, password, null, false))
        return AuthResult(Accounts.signIn(account))
    }

    suspend fun signInWithEmailAndPassword(email: String, password: String) = AuthResult(Accounts.signIn(email, password))

    suspend fun signInWithCustomToken(token: String) = AuthResult(Accounts.signInWithToken(token))

    suspend fun signOut() = Accounts.signOut()

    suspend fun sendPasswordResetEmail(email: String) {
        Accounts.checkEmail(email)
        Accounts.require(email)
        synchronized(Accounts) { Accounts.sentEmails += "passwordReset" to email }
    }
}

private val authInstance = FirebaseAuth()
val Firebase.auth: FirebaseAuth get() = authInstance

/** The account as of sign-in or the last reload(), like the SDK's cached user. */
class FirebaseUser internal constructor(private val account: Account) {
    val uid: String get() = account.uid
    /**
     * Always false here, unlike the Android SDK and gitlive, where a user signed in anonymously
     * reports true.
     */
    val isAnonymous: Boolean get() = false
    var displayName: String? = account.displayName
        private set
    var email: String? = account.email
        private set
    var isEmailVerified: Boolean = account.emailVerified
        private set

    suspend fun reload() {
        if (!Accounts.exists(uid)) throw FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user account has been deleted.")
        displayName = account.displayName
        email = account.email
        isEmailVerified = account.emailVerified
    }

    suspend fun sendEmailVerification() {
        val address = email ?: return
        synchronized(Accounts) { Accounts.sentEmails += "verifyEmail" to address }
    }

    /**
     * The photoURL argument is ignored here and only the display name is stored. The SDK's profile
     * update also sets the user's photo URL.
     */
    suspend fun updateProfile(displayName: String? = this.displayName, photoURL: String? = null) {
        account.displayName = displayName
        this.displayName = displayName
    }

    override fun toString() = "FirebaseUser($uid, $email)"
}
