/*
 * Publishes a user's active journeys, last journey and journey changes as flows that restart
 * whenever the auth state or logged-in user changes. Start, finish, pause and resume commands are
 * handed to step objects, and most of them are launched in one shared main-thread scope. Active
 * journeys come from combining the client's active journeys with the user's subscriptions. Only
 * journeys whose subscription id matches one of those subscriptions are kept.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.JourneyData
import bike.x.shared.models.data.Subscription
import dev.gitlive.firebase.firestore.GeoPoint
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class JourneysServiceImpl : JourneysService, KoinComponent {

    /**
     * Used for every launched command and also passed to journeyFirestoreService as its Koin
     * parameter, so both share one scope.
     */
    private val coroutineScope = MainScope()

    private val authService by inject<UserAuthService>()
    internal val firestoreService by inject<FirestoreService>()
    internal val journeyFirestoreService by inject<JourneyFirestoreService>(parameters = { parametersOf(coroutineScope) })

    // Maps the client's active journey data to journeys
    internal val allClientActiveJourneys: Flow<List<Journey>> = authService.authUserState.transformLatest { authUserState ->
        AuthStateJourneys(this@JourneysServiceImpl)(this, authUserState)
    }
    /**
     * transformLatest cancels the work for the previous auth state as soon as a new one arrives.
     */
    internal val userClientSubs: Flow<List<Subscription>> = authService.authUserState.transformLatest { authUserState ->
        AuthStateSubscriptions()(this, authUserState)
    }

    /**
     * combine emits nothing until both flows have emitted at least once, and each new auth state
     * re-subscribes to both.
     */
    override val activeJourneys = authService.authUserState.flatMapLatest {
        combine(allClientActiveJourneys, userClientSubs) { journeys, clientSubscriptions ->
            filterBySubscription(journeys, clientSubscriptions)
        }
    }

    override val lastJourney: Flow<Journey?> = authService.loggedInUser.transformLatest { user ->
        UserLastJourney(this@JourneysServiceImpl)(this, user)
    }

    override val journeyChanges: Flow<FirestoreService.ActiveToRemovedDocuments<Journey>> = authService.loggedInUser.transformLatest { user ->
        UserJourneyChanges(this@JourneysServiceImpl)(this, user)
    }

    override fun journeyById(journeyId: String): Flow<Journey?> {
        val docRef = FirestoreService.Category.Journeys("").document(journeyId)
        // Emits null when the document has no data; mapLatest drops a pending conversion once a
        // newer snapshot arrives.
        return firestoreService.fetchDocumentSnapshot<JourneyData>(docRef).mapLatest { journeyData ->
            journeyData?.let { Journey(it) }
        }
    }

    override fun start(bike: Bike, parkingSpotId: String, startingLocation: GeoPoint, startingBikeParkingSpotId: String?) {
        coroutineScope.launch {
            startJourneyAt(bike, this@JourneysServiceImpl, parkingSpotId, startingLocation, startingBikeParkingSpotId)
        }
    }

    override suspend fun finish(
        journey: Journey,
        bike: Bike,
        parkingSpotId: String,
        finishingLocation: GeoPoint,
        isBikeDamaged: Boolean,
        bikeDefect: String?
    ) {
        // Returns as soon as the step is launched, so the caller does not wait for the journey to
        // be finished.
        coroutineScope.launch {
            FinishJourneyStep(bike, this@JourneysServiceImpl, journey, parkingSpotId, finishingLocation, isBikeDamaged, bikeDefect)()
        }
    }

    override suspend fun pause(journey: Journey, currentLocation: GeoPoint) {
        coroutineScope.launch {
            PauseJourneyAction(journey, this@JourneysServiceImpl, currentLocation).execute()
        }
    }

    override suspend fun pauseWithButton(journey: Journey, currentLocation: GeoPoint) {
        // Unlike pause, this runs in the caller's coroutine and throws if the first bike or lock
        // emission is null.
        val bike = journey.bike.firstOrNull() ?: throw Journey.JourneyException.NoBikeException()
        val lock = bike.lock.firstOrNull() ?: throw Bike.NoLockException()
        // Wait until the lock has been closed with its button
        lock.state.first { LockedStateCheck()(it) }
        // Reached only after the lock state passes LockedStateCheck, so the pause is written after
        // the lock is closed.
        journeyFirestoreService.pause(journey, currentLocation)
    }

    override suspend fun resume(bike: Bike, journey: Journey, currentLocation: GeoPoint) {
        coroutineScope.launch {
            JourneyResumer(bike, this@JourneysServiceImpl, journey, currentLocation)(this)
        }
    }

    /**
     * Example: subscriptions with uids a and b, and journeys with subscription ids a and c, leave
     * only the journey with a. An empty subscription list yields no journeys.
     */
    internal fun filterBySubscription(journeys: List<Journey>, clientSubscriptions: List<Subscription>): List<Journey> {
        val activeSubs = clientSubscriptions.map { it.uid }
        return journeys.filter { it.subscriptionID in activeSubs }
    }

    /**
     * The data-class cases carry the reservation id they were raised for; the object cases carry
     * no data.
     */
    sealed class JourneyException : Exception() {
        data class CannotFindSubscription(val reservationId: String) : JourneyException()
        data class CannotFindMerchant(val reservationId: String) : JourneyException()
        object CannotFindUser : JourneyException()
        object InternalError : JourneyException()
    }
}
