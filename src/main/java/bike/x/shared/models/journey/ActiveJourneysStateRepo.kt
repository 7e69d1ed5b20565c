/*
 * Holds a hot state of journeys and keeps it current with a collector, started at construction,
 * that merges each batch of changes from the journeys service into the state. Actions that add
 * pending bikes or drop finished journeys queue their own state changes. Each exposed flow reads
 * the current state and turns it into a view: bike lookup flows, a combined and sorted journey
 * list, or a pending flag.
 */
package bike.x.shared.models.journey

import bike.x.shared.models.data.Bike
import bike.x.shared.service.BikesService
import bike.x.shared.service.FirestoreService
import bike.x.shared.service.JourneysService
import com.splendo.kaluga.base.state.HotStateFlowRepo
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActiveJourneysStateRepo : HotStateFlowRepo<ActiveJourneysState>(initialState = { ActiveJourneysState.Empty }), KoinComponent,
    FinishedJourneysActions, JourneyChanges {

    private val bikesService: BikesService by inject()
    private val journeysService: JourneysService by inject()

    init {
        // The collector runs for as long as the repo does. Active documents are wrapped with the
        // flag false and removed ones with true before they are merged.
        launch {
            journeysService.journeyChanges.collect { changes ->
                takeAndChangeState { state ->
                    state.merge(
                        FirestoreService.ActiveToRemovedDocuments(
                            changes.active.map { JourneyInfo(it, false) },
                            changes.removed.map { JourneyInfo(it, true) }
                        )
                    )
                }
            }
        }
    }

    override fun addPending(bikeId: String) {
        launchTakeAndChangeState { state ->
            state.addPending(bikeId)
        }
    }

    override fun removeFinished(journeyId: String) {
        // While the state is Empty it is left unchanged, because only Journeys holds finished
        // entries.
        launchTakeAndChangeState(remainIfStateNot = ActiveJourneysState.Journeys::class) { journeys ->
            journeys.removeFinished(journeyId)
        }
    }

    override fun removeAllFinished() {
        launchTakeAndChangeState(remainIfStateNot = ActiveJourneysState.Journeys::class) { journeys ->
            journeys.removeAllFinished()
        }
    }

    // With mapLatest, any list still being built is dropped when the state changes. Each bike flow
    // skips lookups that emit null.
    @OptIn(ExperimentalCoroutinesApi::class)
    override val journeyPendingBikes: Flow<List<Flow<Bike>>> = mapLatest { state ->
        when (state) {
            is ActiveJourneysState.Empty -> emptyList()
            is ActiveJourneysState.Journeys -> state.pending.map { journey -> journey.bikeId }.map { bikeId ->
                bikesService.bikeById(bikeId).filterNotNull()
            }
        }
    }
    @OptIn(ExperimentalCoroutinesApi::class)
    override val journeyBikes: Flow<List<Flow<Bike>>> = mapLatest { state ->
        when (state) {
            is ActiveJourneysState.Empty -> emptyList()
            is ActiveJourneysState.Journeys -> state.active.map { journey ->
                bikesService.bikeById(journey.bikeId).filterNotNull()
            }
        }
    }
    override val journeys: Flow<JourneyChangesData> = map { state ->
        when (state) {
            is ActiveJourneysState.Empty -> JourneyChangesData(null, emptyList())
            is ActiveJourneysState.Journeys -> {
                // Only the first element of the set is reported, and an empty set counts as no new
                // addition.
                val newAddition = state.newAddition?.takeIf { it.isNotEmpty() }?.first()
                val newAdditions = state.newAddition ?: emptySet()
                // a finished journey is kept when there is no active or newly added journey,
                // or when at least one of them is on another bike
                val finished = state.finished.filter { finished ->
                    val current = state.active + newAdditions
                    // Example: with active bikes {A}, a finished journey on A is hidden and one on
                    // B is kept. With active bikes {A, C}, a finished journey on A is also kept,
                    // because C differs.
                    current.isEmpty() || current.any { active -> active.bikeId != finished.bikeId }
                }.toSet()
                // Journeys with no creationTime get a null key, and sortedBy places them first.
                JourneyChangesData(newAddition, (state.active + finished).sortedBy { it.creationTime?.millisecondSinceEpoch })
            }
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    override val isNewAddition: Flow<Boolean> =
        journeys.mapLatest { it.newAddition != null }.filter { it }
    override val hasPendingJourneys: Flow<Boolean> = map { state ->
        when (state) {
            ActiveJourneysState.Empty -> false
            is ActiveJourneysState.Journeys -> state.pending.isNotEmpty()
        }
    }
}
