/*
 * Builds the tab view model for one active journey. It looks up the journey by id in the injected
 * JourneysService, pairs the journey with each status it emits, and maps each pair to a tab icon
 * and an icon colour. Both icon and iconColor read the shared journeyWithStatus flow. Until the
 * first pair arrives they show the "more" image and the onBackground2 colour. The tab's uid is the
 * journey id and its text is the bike id.
 */
package bike.x.shared.viewModels.journey.tabs

import bike.x.shared.models.RectCorner
import bike.x.shared.models.data.Journey.JourneyStatus
import bike.x.shared.models.data.Journey.StatusUpdate
import bike.x.shared.resources.Images
import bike.x.shared.service.JourneysService
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.resources.KalugaImage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import org.koin.core.component.inject

class ActiveJourneyTabViewModel(
    index: Int,
    journeyId: String,
    bikeId: String,
    isHorizontalSeparatorVisible: Flow<Boolean>,
    isVerticalSeparatorVisible: Flow<Boolean>,
    isSelected: Flow<Boolean>,
    roundedCorners: List<RectCorner>,
    backgroundRoundedCorners: Flow<List<RectCorner>>,
    onSelected: (Int, String?) -> Unit
) : JourneyTabViewModel.Journey(
    index,
    isHorizontalSeparatorVisible,
    isVerticalSeparatorVisible,
    isSelected,
    backgroundRoundedCorners,
    roundedCorners,
    onSelected
) {

    /**
     * Koin resolves this lazily, but the journeyWithStatus initializer below reads it, so it is
     * resolved while the object is being constructed.
     */
    private val journeyService: JourneysService by inject()

    // Pairs the journey with each of its status updates, following the latest journey
    val journeyWithStatus = journeyService
        .journeyById(journeyId)
        .filterNotNull()
        .transformLatest { journey ->
            emitAll(journey.status.mapLatest {
                // Null journeys are filtered out before this point. transformLatest cancels this
                // inner status collection when a newer journey is emitted, so each pair holds the
                // journey object that its status came from.
                journey to it
            })
        }

    override val uid: String = journeyId

    override val text: String = bikeId

    override val icon: FlowInitializedObservable<KalugaImage?> =
        journeyWithStatus.mapLatest { (journey, journeyStatus) ->
            when (journeyStatus) {
                is JourneyStatus.Paused -> Images.locked
                is JourneyStatus.Riding -> Images.unlocked
                // Without a live connection, the icon uses the last recorded status update; for
                // example, a list ending in PAUSED shows the locked image.
                JourneyStatus.Pending.Disconnected -> {
                    // A null or empty statusUpdates list falls through to the null icon.
                    val status = journey.statusUpdates?.lastOrNull()?.status
                    when (status) {
                        StatusUpdate.StatusUpdates.ACTIVE -> Images.unlocked
                        StatusUpdate.StatusUpdates.PAUSED -> Images.locked
                        else -> null
                    }
                }
                // These states show no icon at all.
                JourneyStatus.Finished, JourneyStatus.Pending.Connected -> null
                // Transitional states show the same "more" image that is used as the initial
                // value.
                JourneyStatus.Pending.Connecting, JourneyStatus.Pending.Disconnecting, JourneyStatus.Pending.Locking, JourneyStatus.Pending.Unlocking -> Images.more
            }
        }.toInitializedObservable(Images.more, coroutineScope)

    /**
     * Uses the same mapping as icon: the locked image goes with colors.pause and the unlocked
     * image with colors.unlock.
     */
    override val iconColor: FlowInitializedObservable<Int> =
        journeyWithStatus.mapLatest { (journey, journeyStatus) ->
            when (journeyStatus) {
                is JourneyStatus.Paused -> colors.pause
                is JourneyStatus.Riding -> colors.unlock
                // This is the same fallback as in icon, except that an unknown or missing last
                // update gives onBackground2 instead of null.
                JourneyStatus.Pending.Disconnected -> {
                    val status = journey.statusUpdates?.lastOrNull()?.status
                    when (status) {
                        StatusUpdate.StatusUpdates.ACTIVE -> colors.unlock
                        StatusUpdate.StatusUpdates.PAUSED -> colors.pause
                        else -> colors.onBackground2
                    }
                }
                // All remaining states use the neutral colour, including Connected and Finished,
                // which show no icon.
                JourneyStatus.Pending.Connected, JourneyStatus.Pending.Connecting, JourneyStatus.Pending.Disconnecting, JourneyStatus.Pending.Locking, JourneyStatus.Pending.Unlocking, JourneyStatus.Finished -> colors.onBackground2
            }
        }.toInitializedObservable(colors.onBackground2, coroutineScope)

}
