/*
 * Exposes parking spots as Firestore-backed flows whose source follows the user's login state. A
 * logged-in user's own spot flows are used; otherwise a shared query of the app merchant's public
 * spots is used. Single spots are read by document reference, and pool spots by a pool-scoped
 * category.
 */
package bike.x.shared.service

import bike.x.shared.models.AppVariant
import bike.x.shared.models.BikeType
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.data.ParkingSpotData
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.firestore
import dev.gitlive.firebase.firestore.where
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class ParkingSpotsServiceImpl : ParkingSpotsService, KoinComponent {

    private val userAuthService: UserAuthService by inject()
    /**
     * The publicParkingSpots initializer touches firestoreService and appVariant, so these
     * injections resolve when the object is constructed.
     */
    private val firestoreService: FirestoreService by inject()
    private val appVariant: AppVariant by inject()

    // Public parking spots of the app's merchant, used when no user is logged in
    private val publicParkingSpots: Flow<List<ParkingSpot>> =
        firestoreService.fetchCollectionSnapshot<ParkingSpotData>(FirestoreService.Category.ParkingSpots()) { query ->
            query.where(FirestoreService.Field.PUBLIC.value, true)
                .where(FirestoreService.Field.MERCHANT.value, appVariant.merchant)
        }.mapLatest { data -> data.map { ParkingSpot(it) } }

    /**
     * flatMapLatest cancels the previous inner flow on each auth change, so logging out stops the
     * user's spot updates and switches to the public query.
     */
    override val parkingSpots: Flow<List<ParkingSpot>> = userAuthService.authUserState.flatMapLatest { state ->
        when (state) {
            is AuthUserState.LoggedIn -> state.user.parkingSpots
            AuthUserState.NotLoggedIn -> publicParkingSpots
        }
    }
    override val parkingSpotsWithBikeTypes: Flow<List<Pair<ParkingSpot, Set<BikeType>?>>> =
        userAuthService.authUserState.flatMapLatest { state ->
            when (state) {
                is AuthUserState.LoggedIn -> state.user.parkingSpotsWithAvailableBikeTypes
                // Logged-out users get null bike types per spot, since only a logged-in user
                // exposes which bike types are available.
                AuthUserState.NotLoggedIn -> publicParkingSpots.mapLatest { spots -> spots.map { it to null } }
            }
        }
    /**
     * Follows the public query whatever the login state; an empty result yields false.
     */
    override val hasPublicParkingSpots: Flow<Boolean> = publicParkingSpots.mapLatest { it.isNotEmpty() }

    override fun parkingSpotByRef(parkingSpotRef: DocumentReference?): Flow<ParkingSpot?> {
        // A null reference throws IllegalArgumentException at call time, before any flow is
        // returned.
        requireNotNull(parkingSpotRef)
        return firestoreService.fetchDocumentSnapshot<ParkingSpotData>(parkingSpotRef)
            .mapLatest { data -> data?.let { ParkingSpot(it) } }
    }

    /**
     * A missing document emits null for an unknown id.
     */
    override fun parkingSpot(parkingSpotId: String): Flow<ParkingSpot?> =
        parkingSpotByRef(
            Firebase.firestore.collection(FirestoreService.Collection.PARKING_SPOTS.path)
                .document(parkingSpotId),
        )

    /**
     * The category carries poolId, so only that pool's spots are fetched, with no public or
     * merchant filter.
     */
    override fun parkingSpotsAtPool(poolId: String): Flow<List<ParkingSpot>> {
        return firestoreService.fetchCollectionSnapshot<ParkingSpotData>(FirestoreService.Category.ParkingSpots(poolId))
            .mapLatest { data -> data.map { ParkingSpot(it) } }
    }
}
