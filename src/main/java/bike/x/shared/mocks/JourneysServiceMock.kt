/*
 * Stands in for the journeys service by keeping the journey list in one MutableStateFlow that
 * every exposed flow is derived from, so any change made by finish or the simulate helpers reaches
 * all collectors. start, pause, pauseWithButton and resume only count their calls, while finish
 * also marks the matching journey inactive. Tests set up the list through the simulate methods and
 * read the counters afterwards.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey
import bike.x.shared.service.FirestoreService
import bike.x.shared.service.JourneysService
import dev.gitlive.firebase.firestore.GeoPoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.KoinComponent

class JourneysServiceMock(
    mockedJourneys: List<Journey>,
) : JourneysService,
    KoinComponent {
    /**
     * Each call counter can be read from outside but is raised only by its matching override.
     */
    var startCalledTimes = 0
        private set

    var finishCalledTimes = 0
        private set

    var pauseCalledTimes = 0
        private set

    var pauseWithButtonCalledTimes = 0
        private set

    var resumeCalledTimes = 0
        private set

    private val mockedJourneysFlow: MutableStateFlow<List<Journey>> = MutableStateFlow(mockedJourneys)

    private val journeyChangesFlow: Flow<FirestoreService.ActiveToRemovedDocuments<Journey>> =
        mockedJourneysFlow.mapLatest {
            FirestoreService.ActiveToRemovedDocuments(it, emptyList())
        }

    override val activeJourneys: Flow<List<Journey>>
        get() = mockedJourneysFlow

    override val lastJourney: Flow<Journey?>
        get() = mockedJourneysFlow.map {
            it.lastOrNull()
        }

    override val journeyChanges: Flow<FirestoreService.ActiveToRemovedDocuments<Journey>>
        get() = journeyChangesFlow

    override fun journeyById(journeyId: String) =
        mockedJourneysFlow.map {
            // Emits null when no journey has that uid.
            it.firstOrNull { journey -> journey.uid == journeyId }
        }

    override fun start(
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

        val journeyToModify = mockedJourneysFlow.value.firstOrNull { it.uid == journey.uid }

        val index = mockedJourneysFlow.value.indexOfFirst { it.uid == journey.uid }
        // The stored journey is replaced by a copy marked as no longer active
        val data = journeyToModify?.data?.copy(active = false)!!
        val newData = mockedJourneysFlow.value.toMutableList()
        newData[index] = Journey(data)
        mockedJourneysFlow.emit(newData.toList())
    }

    override suspend fun pause(
        journey: Journey,
        currentLocation: GeoPoint,
    ) {
        pauseCalledTimes++
    }

    override suspend fun pauseWithButton(
        journey: Journey,
        currentLocation: GeoPoint,
    ) {
        pauseWithButtonCalledTimes++
    }

    override suspend fun resume(
        bike: Bike,
        journey: Journey,
        currentLocation: GeoPoint,
    ) {
        resumeCalledTimes++
    }

    fun simulateAddJourneys(journeys: List<Journey>) {
        if (mockedJourneysFlow.value.isEmpty()) {
            // An empty list takes the new journeys as given, so duplicate uids among them are
            // kept.
            mockedJourneysFlow.value = journeys
        } else {
            // distinctBy keeps the first entry for each uid, so the stored journey wins: with
            // stored uid a and added a and b, the result is the stored a, then b.
            mockedJourneysFlow.value = mockedJourneysFlow.value
                .plus(journeys)
                .distinctBy { it.uid }
        }
    }

    fun simulateRemoveJourney(journeys: Journey) {
        // Drops every entry with the given uid and leaves the list unchanged if none match.
        mockedJourneysFlow.value = mockedJourneysFlow.value.filterNot { it.uid == journeys.uid }
    }

    fun simulateRemoveAllJourney() {
        mockedJourneysFlow.value = emptyList()
    }
}
