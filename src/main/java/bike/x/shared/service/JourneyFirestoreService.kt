/*
 * Declares the suspending Firestore writes of a journey: start from a bike and a location, finish
 * with optional damage details, then pause and resume at the current location. SharedModule builds
 * a new implementation for each coroutine scope a caller passes in.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey
import dev.gitlive.firebase.firestore.GeoPoint

/**
 * The Firestore writes of a journey's start, finish, pause and resume.
 */
interface JourneyFirestoreService {
    suspend fun start(
        bike: Bike,
        parkingSpotId: String,
        startingLocation: GeoPoint,
        startingBikeParkingSpotId: String?
    )

    suspend fun finish(
        journey: Journey,
        bike: Bike,
        parkingSpotId: String,
        finishingLocation: GeoPoint,
        isBikeDamaged: Boolean,
        bikeDefect: String?
    )

    suspend fun pause(journey: Journey, currentLocation: GeoPoint)

    suspend fun resume(journey: Journey, currentLocation: GeoPoint)
}
