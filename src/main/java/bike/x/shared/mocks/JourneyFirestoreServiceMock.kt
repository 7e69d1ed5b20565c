/*
 * Stands in for JourneyFirestoreService in tests: it writes nothing and only counts how often each
 * journey step runs. Each counter has a private setter, so tests can read it but not reset it, and
 * counts build up over the life of one instance.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey
import bike.x.shared.service.JourneyFirestoreService
import dev.gitlive.firebase.firestore.GeoPoint

class JourneyFirestoreServiceMock : JourneyFirestoreService {
    var startCalledTimes: Int = 0
        private set
    var finishCalledTimes: Int = 0
        private set
    var pauseCalledTimes: Int = 0
        private set
    var resumeCalledTimes: Int = 0
        private set

    /**
     * This method, like finish, pause and resume, ignores every argument and only raises its own
     * counter by one.
     */
    override suspend fun start(
        bike: Bike,
        parkingSpotId: String,
        startingLocation: GeoPoint,
        startingBikeParkingSpotId: String?,
    ) {
        startCalledTimes++
    }

    override suspend fun finish(
        journey: Journey,
        bike: Bike,
        parkingSpotId: String,
        finishingLocation: GeoPoint,
        isBikeDamaged: Boolean,
        bikeDefect: String?,
    ) {
        finishCalledTimes++
    }

    override suspend fun pause(journey: Journey, currentLocation: GeoPoint) {
        pauseCalledTimes++
    }

    override suspend fun resume(journey: Journey, currentLocation: GeoPoint) {
        resumeCalledTimes++
    }
}
