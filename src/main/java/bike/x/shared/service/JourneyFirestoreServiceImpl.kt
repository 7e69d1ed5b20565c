/*
 * Records the start, finish, pause and resume of a bike journey in Firestore, running each write
 * set inside a firestoreService.batch block. Starting a journey reuses the user's reservation at
 * the parking spot for the bike's type, or creates one. It then builds journey data from that
 * reservation's subscription, creates the journey document, clears the bike's parking spot and
 * deactivates the reservation. Pause and resume append one status entry to a copy of the journey's
 * list and pass it to the batch helpers. Finishing hands the work to FinishJourneyBatch.
 */
package bike.x.shared.service

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.JourneyData
import bike.x.shared.models.data.Reservation
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.FieldValue
import dev.gitlive.firebase.firestore.GeoPoint
import dev.gitlive.firebase.firestore.Timestamp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.firstOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The scope defaults to MainScope and is delegated, so the service itself acts as a
 * CoroutineScope.
 */
class JourneyFirestoreServiceImpl(
    coroutineScope: CoroutineScope = MainScope()
) : JourneyFirestoreService, CoroutineScope by coroutineScope, KoinComponent {

    /**
     * Koin resolves these collaborators lazily, on first access rather than at construction.
     */
    private val firestoreService: FirestoreService by inject()
    private val reservationsService: ReservationsService by inject()
    private val subscriptionsService: SubscriptionsService by inject()
    private val authService: UserAuthService by inject()

    override suspend fun start(
        bike: Bike,
        parkingSpotId: String,
        startingLocation: GeoPoint,
        startingBikeParkingSpotId: String?
    ) {
        firestoreService.batch {
            // Null when the user has no reservation at this spot for the bike's type, which makes
            // the else branch create one.
            val existingReservation = findExistingReservationFor(parkingSpotId, bike.type)
            debug("Existing reservation ${existingReservation?.data}")
            val existingReservationData = if (existingReservation != null) {
                existingReservation.data
            } else {
                reservationsService.createReservationData(parkingSpotId, bike.type).apply {
                    // The new document's id is copied back into the data, so the documentID!!
                    // below succeeds for a freshly created reservation as well as a found one.
                    documentID = FirestoreService.Category.Reservations("").create(this).id
                }
            }
            debug("Using reservation for Journey: $existingReservationData")
            val journey = createJourneyData(
                existingReservationData.documentID!!,
                parkingSpotId,
                startingLocation,
                existingReservationData.subscription,
                bike,
                startingBikeParkingSpotId,
                existingReservationData.submerchant
            )
            val journeyReference = FirestoreService.Category.Journeys("").create(journey.copy())
            // FieldValue.delete removes the parking spot field from the bike document, so the bike
            // is no longer tied to a spot while it is ridden.
            FirestoreService.Category.Bikes("").update(
                bike.data.copy(),
                FirestoreService.Field.PARKING_SPOT.value to FieldValue.delete
            )
            FirestoreService.Category.Reservations("").run {
                // Deactivation receives a copy stamped with the local time, leaving
                // existingReservationData itself unchanged.
                existingReservationData.copy(deactivationTimestampLocal = Timestamp.now()).let {
                    deactivate(it)
                }
            }
            // The reservation, journey, bike and reservation writes are all committed together when
            // the batch block returns.
            journeyReference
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
        // The parking spot reference is built before the batch opens; FinishJourneyBatch is then
        // invoked with the batch receiver to add its writes.
        val parkingSpotReference = FirestoreService.Category.ParkingSpots("").document(parkingSpotId)
        firestoreService.batch {
            FinishJourneyBatch(journey, finishingLocation, parkingSpotReference, isBikeDamaged, bike, bikeDefect)(this)
        }
    }


    override suspend fun pause(journey: Journey, currentLocation: GeoPoint) {
        // The list is copied, so the journey's own list is not mutated; [ACTIVE] becomes [ACTIVE,
        // PAUSED]. If journey.statusUpdates is null, the result is null and no PAUSED entry is
        // recorded.
        val statusUpdates = journey.statusUpdates?.toMutableList()?.apply {
            add(Journey.StatusUpdate(currentLocation, Journey.StatusUpdate.StatusUpdates.PAUSED, Timestamp.now()))
        }
        firestoreService.batch { pauseJourneyUpdate(journey, currentLocation, statusUpdates) }
    }

    override suspend fun resume(journey: Journey, currentLocation: GeoPoint) {
        val statusUpdates = journey.statusUpdates?.toMutableList()?.apply {
            add(Journey.StatusUpdate(currentLocation, Journey.StatusUpdate.StatusUpdates.ACTIVE, Timestamp.now()))
        }
        firestoreService.batch { resumeJourneyUpdate(journey, currentLocation, statusUpdates) }
    }

    /**
     * Only the first list emitted by the reservations flow is checked. The result is null if the
     * flow emits nothing or no reservation has a matching bike type.
     */
    private suspend fun findExistingReservationFor(parkingSpotId: String, bikeType: BikeType): Reservation? =
        reservationsService.userReservationsAt(parkingSpotId).firstOrNull()?.firstOrNull { reservation ->
            reservation.bikeType == bikeType
        }

    private suspend fun createJourneyData(
        reservationId: String,
        parkingSpotId: String,
        startingLocation: GeoPoint,
        subscriptionReference: DocumentReference?,
        bike: Bike,
        originalBikeParkingSpotId: String?,
        submerchant: DocumentReference?
    ): JourneyData {

        // A null reference fails requireNotNull with IllegalArgumentException. A subscription flow
        // that emits nothing instead raises CannotFindSubscription.
        val subscription =
            requireNotNull(subscriptionReference)
                .let { subscriptionsService.subscriptionByRef(subscriptionReference).firstOrNull() }
                ?: throw JourneysServiceImpl.JourneyException.CannotFindSubscription(reservationId)

        val bikeReference = FirestoreService.Category.Bikes("").document(bike.uid)
        val previousParkingSpotReference = originalBikeParkingSpotId?.let {
            FirestoreService.Category.ParkingSpots().document(it)
        }

        val subscriptionPlan = subscription.subPlan.firstOrNull()
        // The lazy-message lambda throws directly, so a missing merchant raises CannotFindMerchant
        // rather than IllegalArgumentException. A subscription with an empty subPlan also ends
        // here.
        val merchant = requireNotNull(subscriptionPlan?.merchant) {
            throw JourneysServiceImpl.JourneyException.CannotFindMerchant(reservationId)
        }
        val reservationDocumentReference = FirestoreService.Category.Reservations("").document(reservationId)
        // Raises CannotFindUser when the logged-in user flow emits nothing or emits null.
        val userId = authService.loggedInUser.firstOrNull()?.uid ?: throw JourneysServiceImpl.JourneyException.CannotFindUser
        val userReference = FirestoreService.Category.Users.document(userId)
        val parkingSpotReference = FirestoreService.Category.ParkingSpots("").document(parkingSpotId)

        debug("Journey to be created for $bike using $reservationId")

        // A new journey starts with exactly one ACTIVE status entry at the starting location. Its
        // timestamp comes from a separate Timestamp.now() call from the activation timestamp, so
        // the two may differ slightly.
        return JourneyData(
            activationTimestampLocal = Timestamp.now(),
            bike = bikeReference,
            merchant = merchant,
            originalBikeParkingSpot = previousParkingSpotReference,
            reservation = reservationDocumentReference,
            submerchant = submerchant,
            startParkingSpot = parkingSpotReference,
            lastKnownLocation = startingLocation,
            statusUpdates = listOf(
                Journey.StatusUpdate(startingLocation, Journey.StatusUpdate.StatusUpdates.ACTIVE, Timestamp.now())
            ),
            subscription = subscriptionReference,
            user = userReference
        )
    }

}
