/*
 * Models a user's bike journeys as either Empty or Journeys, with separate pending, active and
 * finished sets. Each transition returns a suspend lambda that builds the next Journeys instead of
 * the state itself, so the caller must run it to move to that state. merge folds a batch of active
 * and removed documents into the current state. It caps the finished history with the variant's
 * limit for the current user, which it reads from the injected auth service.
 */
package bike.x.shared.models.journey

import bike.x.shared.models.AppVariant
import bike.x.shared.service.FirestoreService.ActiveToRemovedDocuments
import bike.x.shared.service.UserAuthService
import com.splendo.kaluga.base.state.KalugaState
import kotlinx.coroutines.flow.first
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

sealed class ActiveJourneysState: KalugaState, KoinComponent {
    private val userAuthService by inject<UserAuthService>()
    val appVariant by inject<AppVariant>()

    data class Journeys(
        val newAddition: Set<JourneyInfo>? = null,
        val pending: Set<PendingJourney>,
        val active: Set<JourneyInfo>,
        val finished: Set<JourneyInfo>,
    ) : ActiveJourneysState() {
        // newAddition is left at its null default, so the result no longer marks any journey as
        // newly added.
        fun removeFinished(journeyId: String): suspend () -> Journeys = {
            Journeys(
                pending = pending,
                active = active,
                finished = finished.filter { it.journeyId != journeyId}.toSet()
            )
        }

        fun removeAllFinished(): suspend () -> Journeys = {
            Journeys(
                pending = pending,
                active = active,
                finished = emptySet()
            )
        }
    }

    object Empty : ActiveJourneysState()

    /**
     * From Empty this starts a Journeys holding only this pending entry. Otherwise it adds the
     * entry to pending, and newAddition falls back to null.
     */
    fun addPending(bikeId: String): suspend () -> Journeys = { when(this) {
        is Empty ->
            Journeys(
                pending = setOf(PendingJourney(bikeId = bikeId)),
                active = emptySet(),
                finished = emptySet()
            )
        is Journeys ->
            Journeys(
                pending = this.pending + PendingJourney(bikeId = bikeId),
                active = this.active,
                finished = this.finished
            )
    }
    }
    suspend fun merge(changes: ActiveToRemovedDocuments<JourneyInfo>): suspend () -> Journeys =
        if (changes.active.isEmpty() && changes.removed.isEmpty()) {
            // An empty change set clears active and finished but keeps pending; an Empty state
            // stays as it is.
            when (this) {
                is Empty -> remain()
                is Journeys ->
                    {
                        {
                            Journeys(
                                pending = this.pending,
                                active = setOf(),
                                finished = setOf()
                            )
                        }
                    }
            }
        } else {
            when (this) {
                is Empty -> {
                    {
                        // Removed documents go straight into finished here, with no limit applied.
                        Journeys(active = changes.active.toSet(), pending = emptySet(), finished = changes.removed.toSet())
                    }
                }
                is Journeys -> {
                    val user = userAuthService.authUserState.first()
                    val unionFinishedAndRemoved =
                        (this.finished + changes.removed).toSet()
                    val journeysToRemove =
                        (changes.active.count() + unionFinishedAndRemoved.count() - appVariant.getMaxJourneysAndReservations(user)).coerceAtLeast(0)
                    // The sort puts the oldest creation time first, with null times before all
                    // others, so dropLast discards the newest entries.
                    val finishedAndRemovedClamped = unionFinishedAndRemoved.sortedBy { journeyInfo ->
                        journeyInfo.creationTime?.millisecondSinceEpoch
                    }.dropLast(journeysToRemove)
                    // Active is the union of the incoming and previous active journeys, minus the
                    // removed ones; the set operations rely on JourneyInfo equality.
                    val activeJourneys = (changes.active.toSet() + this.active - changes.removed).toSet()
                    val activeJourneysIds = activeJourneys.map { it.bikeId }
                    // pending journeys whose bike is now active are no longer pending
                    val filteredPendings = this.pending.filter{ !activeJourneysIds.contains(it.bikeId) }.toSet()
                    // newAddition holds this batch's active documents, including ones that were
                    // already active before.
                    val promise: suspend () -> Journeys = {
                        Journeys(
                            newAddition = changes.active.toSet(),
                            pending = filteredPendings,
                            active = activeJourneys,
                            finished = finishedAndRemovedClamped.toSet()
                        )
                    }
                    promise
                }
            }
        }
}
