/*
 * Reads, creates and cancels reservation documents in Firestore, and exposes every read as a flow
 * of Reservation objects. Creating reservations takes two stages: makeReservationsAt builds one
 * ReservationData per requested bike through createReservationData, then createReservations writes
 * every entry that was built in one batch, and each written document is read back. The caller gets
 * a single list that holds Failure entries for bikes that could not be built, followed by the
 * outcome of the batch. Reads scoped to a user follow the auth state. Cancellation is launched on
 * a scope the service owns.
 */
package bike.x.shared.service

import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.BikeType
import bike.x.shared.models.data.Reservation
import bike.x.shared.models.data.ReservationData
import bike.x.shared.util.PerformActionState
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firebaseSerializer
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.where
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@OptIn(ExperimentalCoroutinesApi::class)
internal class ReservationsServiceImpl : ReservationsService, KoinComponent {

    private val authService: UserAuthService by inject()
    private val firestoreService: FirestoreService by inject()
    private val subscriptionsService: SubscriptionsService by inject()
    /**
     * Scope for cancelReservation, so the deactivation runs apart from the caller's coroutine.
     */
    private val coroutineScope = MainScope()

    /**
     * Emits null whenever the fetched snapshot is null, and a Reservation otherwise.
     */
    override fun reservationById(
        reservationId: String
    ): Flow<Reservation?> = firestoreService.fetchDocumentSnapshot<ReservationData>(
        FirestoreService.Category.Reservations("").document(reservationId)
    ).mapLatest { it?.let { Reservation(it) } }

    /**
     * flatMapLatest drops the previous query on each new auth state, so after a sign-in or a
     * change of user the stream restarts with the new uid.
     */
    override fun userReservationsAt(parkingSpotId: String): Flow<List<Reservation>> = authService.authUserState.flatMapLatest { authUserState ->
        when (authUserState) {
            is AuthUserState.LoggedIn -> getReservationsAt(
                parkingSpotId,
                authUserState.user.uid
            )
            AuthUserState.NotLoggedIn -> flowOf(listOf())
        }
    }

    /**
     * Calls getReservationsAt without a uid, so the reservations category is built with null.
     */
    override fun reservationsAt(parkingSpotId: String): Flow<List<Reservation>> = getReservationsAt(parkingSpotId)

    override suspend fun makeReservationsAt(
        parkingSpotId: String,
        bikes: Map<BikeType, Int>
    ): List<PerformActionState<Reservation>> {
        // Collects results in order: failures to build a bike's data come first, then the batch
        // outcome is appended. For example, with {A: 2, B: 0}, B is filtered out and A is built
        // twice. If one build throws, the result is [Failure, Success].
        val reservationDataToCreate = mutableListOf<PerformActionState<Reservation>>()
        val reservationDataList = bikes.filterValues { it > 0 }.map { entry ->
            (1..entry.value).mapNotNull {
                try {
                    createReservationData(parkingSpotId, entry.key)
                } catch (e: Exception) {
                    reservationDataToCreate += PerformActionState.Failure(cause = e)
                    null
                }
            }
        }
        // When the batch fails, the result is one Failure with no cause, however many reservations
        // were in the batch.
        reservationDataToCreate += when (val reservations = createReservations(reservationDataList.flatten())) {
            is PerformActionState.Success -> {
                reservations.value.map {
                    // Each reference is read separately after the commit, one get per reservation.
                    val snapshot = it.get()
                    // Sets the decoded data's documentID to the generated ID, so the Reservation
                    // carries the new document's identity.
                    val data = snapshot.data<ReservationData>().also { decoded ->
                        (decoded as? FirestoreIdentifiable)?.documentID = snapshot.id
                    }
                    PerformActionState.Success(Reservation(data))
                }
            }
            is PerformActionState.Failure -> listOf(PerformActionState.Failure())
        }
        debug("Created $reservationDataToCreate")
        return reservationDataToCreate.toList()
    }

    override suspend fun cancelReservation(
        reservation: Reservation
    ) {
        // launch returns at once, so cancelReservation finishes before the deactivation runs, and
        // errors from deactivate do not reach the caller.
        coroutineScope.launch {
            val reservationsCategory = FirestoreService.Category.Reservations("")
            // deactivate receives a copy rather than reservation.data itself.
            val updatedData = reservation.data.copy()
            firestoreService.deactivate(reservationsCategory, updatedData)
            debug("Cancelled $reservation")
        }
    }

    override suspend fun createReservationData(
        parkingSpotId: String,
        bikeType: BikeType
    ): ReservationData {

        // Only the first value emitted is used; if no subscription matches, the reservation fails
        // with CannotFindSubscription.
        val subscription = subscriptionsService.validUserSubscriptionForParkingSpotAndBikeType(parkingSpotId, bikeType).firstOrNull()

        // The subscription is checked before the user. When both are missing,
        // CannotFindSubscription is thrown.
        val subscriptionUid = subscription?.uid ?: throw ReservationException.CannotFindSubscription()
        val userUid = authService.loggedInUser.firstOrNull()?.uid ?: throw ReservationException.CannotFindUser()
        val parkingSpotReference = FirestoreService.Category.ParkingSpots("").document(parkingSpotId)
        // The subscription document is addressed under the logged-in user's uid.
        val subscriptionReference = FirestoreService.Category.Subscriptions(userUid).document(subscriptionUid)
        val userReference = FirestoreService.Category.Users.document(userUid)
        debug("Reservation to be created with parking spot ${parkingSpotReference.path}, bike type $bikeType, subscription ${subscriptionReference.path} and user ${userReference.path}")

        return ReservationData(
            parkingSpot = parkingSpotReference,
            bikeType = bikeType.type,
            subscription = subscriptionReference,
            user = userReference
        )
    }

    /**
     * With userUid null, the category is built from null. Callers that pass a uid query that
     * user's reservations.
     */
    fun getReservationsAt(parkingSpotId: String, userUid: String? = null): Flow<List<Reservation>> {
        return firestoreService.fetchCollectionSnapshot<ReservationData>(
            FirestoreService.Category.Reservations(userUid)
        ) {
            // Matches on equality with the parking spot's document reference, not with the ID
            // string.
            it.where(
                FirestoreService.Field.PARKING_SPOT.value,
                equalTo = FirestoreService.Category.ParkingSpots("").document(parkingSpotId)
            )
        }.mapLatest { it.map { data -> Reservation(data) } }
    }

    private suspend fun createReservations(
        reservationData: List<ReservationData>
    ): PerformActionState<List<DocumentReference>> = firestoreService.batch {
        // The batch is committed even when adding the reservations to it fails
        try {
            reservationData.map { data ->
                val reservationsCategory = FirestoreService.Category.Reservations("")
                // document() with no argument creates a new reference with a generated ID before
                // anything is written, which is why these references can be returned and read back
                // later.
                val reference = reservationsCategory.collection().document()
                val timestamps = listOf(
                    FirestoreService.Field.CREATION_TIMESTAMP.value to Timestamp.ServerTimestamp,
                    FirestoreService.Field.ACTIVATION_TIMESTAMP.value to Timestamp.ServerTimestamp,
                    FirestoreService.Field.UPDATED_TIMESTAMP.value to Timestamp.ServerTimestamp
                )
                // Every reservation is stored active with the current document version.
                data.active = true
                data.majorVersion = firestoreService.majorDocVersion
                data.minorVersion = firestoreService.minorDocVersion
                // The three timestamp fields are passed in separately as server timestamps, so
                // Firestore fills them in at commit.
                batch.set(reference, data.firebaseSerializer(), data, false, false, *timestamps.toTypedArray())
                reference
            }
        } finally {
            commit()
        }
    }

    /**
     * createReservationData throws these. makeReservationsAt catches them and records each as a
     * Failure entry.
     */
    sealed class ReservationException : Exception() {
        class CannotFindSubscription : ReservationException()
        class CannotFindUser : ReservationException()
    }
}
