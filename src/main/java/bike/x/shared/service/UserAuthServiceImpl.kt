package bike.x.shared.service

import bike.x.shared.models.AppConfig
import bike.x.shared.models.AppVariant
import bike.x.shared.models.data.SubscriptionData
import bike.x.shared.models.data.User
import bike.x.shared.util.PerformActionState
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.FirebaseUser
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.firestore.Timestamp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UserAuthServiceImpl : UserAuthService, KoinComponent {

    private val appConfig: AppConfig by inject()
    private val chatService: ChatService by inject()
    private val firestoreService: FirestoreService by inject()
    private val usersService: UsersService by inject()
    private val appVariant: AppVariant by inject()
    private val subscriptionPlansService: SubscriptionPlansService by inject()

    private val auth = Firebase.auth
    /**
     * The auth collection runs on the main thread, always dispatched: started at once inside the
     * constructor, it could build a user (and the services that resolve this service) before Koin
     * holds this instance, making a second one.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    private companion object {
        @Deprecated("use EmailAuthProvider.SIGN_IN_METHOD, but Firebase doesn't export it properly to Obj-C (https://github.com/GitLiveApp/firebase-kotlin-sdk/issues/297)")
        public const val PASSWORD_SIGN_IN_METHOD = "password"
    }

    private val _authUserState: MutableStateFlow<AuthUserState?> = MutableStateFlow(null)

    /**
     * The backing state starts at null and filterNotNull drops it, so collectors see nothing until
     * the first auth event has been handled.
     */
    override val authUserState: Flow<AuthUserState> = _authUserState.asStateFlow().filterNotNull()

    /**
     * mapLatest drops work for an older LoggedIn value once a newer state arrives.
     */
    override val loggedInUser: Flow<User> = authUserState.filterIsInstance<AuthUserState.LoggedIn>().mapLatest { it.user }

    init {
        // Follow Firebase auth changes and publish the matching app user state
        coroutineScope.launch {
            // collectLatest drops the previous user's users flow when the Firebase user changes.
            auth.authStateChanged.collectLatest { firebaseUser ->
                debug("Got firebase user: $firebaseUser verified: ${firebaseUser?.isEmailVerified}")
                if (firebaseUser != null) {
                    usersService.userFromFirebaseUser(firebaseUser).collect { user ->
                        debug("Got user: $user")
                        // A Firebase user without a matching app user is published as NotLoggedIn,
                        // not as LoggedIn.
                        _authUserState.value = if (user != null) AuthUserState.LoggedIn(user) else AuthUserState.NotLoggedIn
                        if (user != null) {
                            setUpChatService(user)
                            // Runs on every emission of the user flow, so the subscription check
                            // repeats each time the user data changes.
                            createSubscriptionIfNeeded(user)
                        }
                    }
                } else {
                    debug("Got anonymous/unknown user")
                    _authUserState.value = AuthUserState.NotLoggedIn
                }
            }
        }
    }

    /**
     * Whether the current user's email is verified
     */
    override val isEmailVerified: Boolean get() {
        return auth.currentUser?.let {
            return@let it.isEmailVerified
        } ?: false
    }

    /**
     * Whether we are currently logged in
     */
    override val isLoggedIn: Boolean get() {
        return auth.currentUser != null
    }

    /**
     * Check if a user email exists
     */
    override suspend fun checkAccountExists(email: String): Boolean {
        // Only the password method counts here, so an email that is registered with other sign-in
        // methods alone returns false.
        return auth.fetchSignInMethodsForEmail(email).contains(PASSWORD_SIGN_IN_METHOD)
    }

    /**
     * Create and account and sends out an email verification request
     */
    override suspend fun createUser(name: String, email: String, password: String): User? {
        return auth.createUserWithEmailAndPassword(email, password).user?.also {
            it.updateProfile(displayName = name)
            it.sendEmailVerification()
        }?.let {
            linkUser(it)
        }
    }

    /**
     * Login using an email/username and password combination
     */
    override suspend fun signIn(email: String, password: String): User? {
        // Signs out first so that the auth listener sees the previous session end before the new
        // one starts.
        signOut()
        return auth.signInWithEmailAndPassword(email, password).user?.let {
            linkUser(it)
        }
    }

    /**
     * Login using a custom token
     */
    override suspend fun signInWithToken(token: String): User? {
        signOut()
        // A failing custom token yields null rather than an exception; the email sign-in path lets
        // its errors propagate.
        return try {
            auth.signInWithCustomToken(token)
        } catch (e: Exception) {
            null
        }?.user?.also {
            // Reloads the account so that fields such as email verification reflect the server
            // state before linking.
            refreshUser()
        }?.let {
            linkUser(it)
        }
    }

    override suspend fun refreshUser() {
        auth.currentUser?.reload()
    }

    /**
     * Signs out the user from the Firebase app
     */
    override suspend fun signOut() {
        auth.signOut()
        auth.currentUser?.reload()
    }

    /**
     * Send a password reset email to the email address
     */
    override suspend fun resetPassword(email: String) {
        auth.sendPasswordResetEmail(email)
    }

    /**
     * Send an email verification
     */
    override suspend fun sendEmailVerification() {
        // Errors while sending verification are logged and swallowed, so callers get no failure
        // signal.
        try {
            auth.currentUser?.sendEmailVerification()
        } catch (e: Exception) {
            debug("Can't do ${::sendEmailVerification}: $e")
        }
    }

    /**
     * Tries to link a firebase user to a firestore user
     */
    private suspend fun linkUser(firebaseUser: FirebaseUser): User? {
        // Takes only the first emission, which can be null when no app user matches this Firebase
        // user.
        return usersService.userFromFirebaseUser(firebaseUser).firstOrNull()
    }

    private fun setUpChatService(user: User) {
        chatService.setUser(user)
    }

    private suspend fun createSubscriptionIfNeeded(user: User) {
        // A user whose subscriptions flow completes without emitting is treated as having none,
        // and a subscription is created.
        val validSubscriptions = user.userSubscriptions.firstOrNull() ?: listOf()
        debug("Valid user subscriptions: $validSubscriptions")
        if (validSubscriptions.isNotEmpty()) return

        createSubscriptionFor(user)
    }

    private suspend fun createSubscriptionFor(user: User) {
        val clientId = appConfig.client
        // The merchant's default plan (else its first): a subscription without a plan is left out
        // of the user's subscriptions, and would be created again on the next user emission.
        val plans = subscriptionPlansService.getAllSubscriptionPlansForMerchant().first()
        val plan = plans.firstOrNull { it.isDefault } ?: plans.firstOrNull()
        val subscriptionData = SubscriptionData(
            client = clientId,
            subscriptionPlan = plan?.let { FirestoreService.Category.SubscriptionPlans.document(it.uid) },
            active = true,
            selectedAtTimestamp = Timestamp.now(),
            activationTimestamp = Timestamp.now()
        )
        debug("Will create subscription for the client: $subscriptionData")
        val result = firestoreService.create(FirestoreService.Category.Subscriptions(user.uid), subscriptionData)
        // A failure is only logged, so the next user emission without subscriptions tries to
        // create one again.
        when (result) {
            is PerformActionState.Success -> {
                debug("Subscription added ${result.value}")
            }

            is PerformActionState.Failure -> {
                debug("Can't create subscription: $result")
            }
        }
    }
}
