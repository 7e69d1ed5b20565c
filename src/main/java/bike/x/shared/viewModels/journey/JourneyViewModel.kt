/*
 * Drives the journey screen by turning the active-journeys repository stream into tab view models:
 * one tab per journey, plus an add tab when more journeys are allowed. It also keeps track of the
 * selected tab and moves the journey navigator between root, receipt, instructions and add-bike
 * states. The selectedIndex and selectedTabJourneyId flows are written only by onTabSelected and
 * read by every tab's selected, separator and corner flows. The init block starts two collectors:
 * one connects bikes for each journey list, and the other calls displaySelectedJourney as
 * journeys, statuses or the selected journey change. Layout rules assume rows of
 * MAX_FLEXIBLE_TABS_PER_ROW (3) tabs.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.AppVariant
import bike.x.shared.models.ButtonWidth
import bike.x.shared.models.RectCorner
import bike.x.shared.models.Strings
import bike.x.shared.models.TabColumn
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.UserType
import bike.x.shared.models.journey.ActiveJourneysStateRepo
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.models.states.BookingState
import bike.x.shared.models.states.BookingStateRepo
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.JourneyRoutingNavigator
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.service.GeoParkingSpotService
import bike.x.shared.service.JourneysService
import bike.x.shared.service.ParkingSpotState
import bike.x.shared.service.UserAuthService
import bike.x.shared.viewModels.journey.tabs.ActiveJourneyTabViewModel
import bike.x.shared.viewModels.journey.tabs.AddJourneyTabViewModel
import bike.x.shared.viewModels.journey.tabs.FinishedJourneyTabViewModel
import bike.x.shared.viewModels.journey.tabs.JourneyTabViewModel

import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class JourneyViewModel(
    val navigator: JourneyRoutingNavigator,
) : BaseLifecycleViewModel(), KoinComponent {

    private val appVariant: AppVariant by inject()
    private val userAuthService: UserAuthService by inject()
    private val geoParkingSpotService: GeoParkingSpotService by inject()
    private val bookingStateRepo: BookingStateRepo by inject()
    /**
     * Read both as a flow (isBooking) and by its current value in displaySelectedJourney.
     */
    private val bookingState = bookingStateRepo.stateFlow
    internal val journeysService: JourneysService by inject()
    val journeyChangesRepo: ActiveJourneysStateRepo by inject()
    val appVariantType = appVariant.type

    /**
     * Only Journey routing substates pass the filter, so selectedJourney keeps its last journey
     * after the navigator moves to AddBike or another non-journey state.
     */
    private val _selectedJourney = navigator.routingState
        .filterIsInstance<JourneyRoutingNavigator.RoutingState.Journey>()
        .mapLatest { it.journeyInfo }
    val isReceiptVisible = navigator.routingState.mapLatest { it is JourneyRoutingNavigator.RoutingState.Journey.Receipt }
        .toInitializedObservable(false, coroutineScope)
    val isBikeSelected = navigator.routingState.mapLatest { it is JourneyRoutingNavigator.RoutingState.Journey }
        .toInitializedObservable(false, coroutineScope)
    val areLockInstructionsVisible = navigator.routingState.mapLatest { it is JourneyRoutingNavigator.RoutingState.Journey.Instructions }
        .toInitializedObservable(false, coroutineScope)
    val selectedJourney = _selectedJourney.toInitializedObservable(null, coroutineScope)

    private val authUserState = userAuthService.authUserState

    val isBooking = bookingState.mapLatest { it !is BookingState.NoBookingForUser }.toInitializedObservable(false, coroutineScope)

    /**
     * Started eagerly with a null initial value so showSelectBikeIfNeeded can read .value without
     * suspending; it stays null until the service first emits, and then no navigation happens.
     */
    private val closestParkingSpotResult: StateFlow<ParkingSpotState?> =
        geoParkingSpotService.parkingSpotState.stateIn(
            scope = coroutineScope,
            started = SharingStarted.Eagerly,
            initialValue = null,
        )
    /**
     * Eager sharing with replay 1 keeps the latest change available, so a late reader such as
     * selectTab's firstOrNull gets the current list instead of waiting for the next change.
     */
    private val journeyChanges = journeyChangesRepo.journeys.shareIn(
        scope = coroutineScope,
        started = SharingStarted.Eagerly,
        replay = 1,
    )
    /**
     * Neither derived flow is shared, so each collector of journeyChangesInfo or journeys runs its
     * own mapping of the shared changes.
     */
    private val journeyChangesInfo = journeyChanges.mapLatest(JourneyChangesInfo())
    private val journeys = journeyChangesInfo.transformLatest(JourneyViewModelFlatMapTransform(this))

    val addBikeText = Strings.journeyAdditionalBikeText

    /**
     * Remembers the chosen tab by uid so the selection can be restored when the tab list is
     * rebuilt with different indices.
     */
    private val selectedTabJourneyId = MutableStateFlow<String?>(null)
    private val selectedIndex = MutableStateFlow(0)

    /**
     * Rebuilt whenever the journey infos or auth state change, creating new tab view models each
     * time; because _tabs is cold and collected by tabs, tabColumns and surfaceRoundedCorners,
     * this block and selectTab run once per collector per change.
     */
    private val _tabs: Flow<List<JourneyTabViewModel>> = combine(journeyChangesInfo, authUserState) { journeyInfos, authUserState ->
        val isMultiRentAllowed = appVariant.isMultirentEnabled
        // Example: multi-rent enabled, a limit of 3 and 2 journeys gives an add tab, so itemsCount
        // is 3 and the add tab gets index 2.
        val isAddTabVisible = isMultiRentAllowed && journeyInfos.size < appVariant.getMaxJourneysAndReservations(authUserState)
        // The add tab, when shown, is counted as the last item
        val itemsCount = journeyInfos.size + if (isAddTabVisible) 1 else 0
        val allCorners = listOf(RectCorner.ALL_CORNERS)
        val topCorners = listOf(RectCorner.TOP_LEFT, RectCorner.TOP_RIGHT)
        val journeyList: List<JourneyTabViewModel> = journeyInfos.mapIndexed { index, journeyInfo ->
            val horizontalSeparatorVisible = selectedIndex.mapLatest {
                isHorizontalSeparatorVisible(itemsCount, index, it)
            }
            val verticalSeparatorVisible = selectedIndex.mapLatest {
                isVerticalSeparatorVisible(itemsCount, index, it)
            }
            // Example: with 5 items only indices 3 and 4 are on the bottom row; with 4 or fewer,
            // every tab is.
            val onBottomRow = isOnBottomRow(itemsCount, index)
            // A bottom-row tab rounds its bottom corner on the side facing the selected neighbour,
            // provided that neighbour is also on the bottom row.
            val isRightBackgroundCornerRounded = selectedIndex.mapLatest {
                onBottomRow && it == index + 1 && isOnBottomRow(itemsCount, it)
            }
            val backgroundRoundedCorners = combine(
                selectedIndex.mapLatest {
                    onBottomRow && it == index - 1 && isOnBottomRow(itemsCount, it)
                },
                isRightBackgroundCornerRounded,
            ) { isLeftRounded, isRightRounded ->
                listOfNotNull(
                    RectCorner.BOTTOM_LEFT.takeIf { isLeftRounded },
                    RectCorner.BOTTOM_RIGHT.takeIf { isRightRounded },
                )
            }
            if (journeyInfo.isFinished) {
                FinishedJourneyTabViewModel(
                    index = index,
                    journeyId = journeyInfo.journeyId,
                    bikeId = journeyInfo.bikeId,
                    isHorizontalSeparatorVisible = horizontalSeparatorVisible,
                    isVerticalSeparatorVisible = verticalSeparatorVisible,
                    isSelected = selectedIndex.mapLatest { it == index },
                    roundedCorners = if (onBottomRow) topCorners else allCorners,
                    backgroundRoundedCorners = backgroundRoundedCorners,
                    onSelected = ::onTabSelected,
                )
            } else {
                ActiveJourneyTabViewModel(
                    index = index,
                    journeyId = journeyInfo.journeyId,
                    bikeId = journeyInfo.bikeId,
                    isHorizontalSeparatorVisible = horizontalSeparatorVisible,
                    isVerticalSeparatorVisible = verticalSeparatorVisible,
                    isSelected = selectedIndex.mapLatest { it == index },
                    roundedCorners = if (onBottomRow) topCorners else allCorners,
                    backgroundRoundedCorners = backgroundRoundedCorners,
                    onSelected = ::onTabSelected,
                )
            }
        }
        val tabs = if (isAddTabVisible) {
            val addTabIndex = itemsCount - 1
            journeyList + AddJourneyTabViewModel(
                index = addTabIndex,
                buttonWidth = if (addTabIndex <= MAX_FLEXIBLE_TABS_PER_ROW) ButtonWidth.FIXED else ButtonWidth.FLEXIBLE,
                isHorizontalSeparatorVisible = selectedIndex.mapLatest {
                    isHorizontalSeparatorVisible(itemsCount, addTabIndex, it)
                },
                isVerticalSeparatorVisible = selectedIndex.mapLatest {
                    isVerticalSeparatorVisible(itemsCount, addTabIndex, it)
                },
                isSelected = selectedIndex.mapLatest { it == addTabIndex },
                roundedCorners = topCorners,
                backgroundRoundedCorners = combine(
                    selectedIndex.mapLatest { it == addTabIndex - 1 },
                    selectedIndex.mapLatest { it == addTabIndex + 1 },
                ) { isLeftRounded, isRightRounded ->
                    listOfNotNull(
                        RectCorner.BOTTOM_LEFT.takeIf { isLeftRounded },
                        RectCorner.BOTTOM_RIGHT.takeIf { isRightRounded },
                    )
                },
                onSelected = ::onTabSelected,
            )
        } else {
            journeyList
        }
        // Runs before the list is emitted so selectedIndex already matches the new tabs when
        // observers see them.
        selectTab(tabs)
        tabs
    }

    val tabs = _tabs.toInitializedObservable(emptyList(), coroutineScope)
    val tabColumns: FlowInitializedObservable<List<TabColumn>> = _tabs.mapLatest { tabs ->
        tabColumns(tabs)
    }.toInitializedObservable(emptyList(), coroutineScope)
    /**
     * When selectedIndex points at no tab (for example, an empty list), the surface rounds all
     * corners; otherwise only the bottom ones, so it joins the selected tab above.
     */
    val surfaceRoundedCorners = combine(
        _tabs,
        selectedIndex,
    ) { tabs, selectedIndex ->
        if (tabs.getOrNull(selectedIndex) == null) {
            listOf(RectCorner.ALL_CORNERS)
        } else {
            listOf(RectCorner.BOTTOM_LEFT, RectCorner.BOTTOM_RIGHT)
        }
    }.toInitializedObservable(listOf(RectCorner.ALL_CORNERS), coroutineScope)

    // A newly added journey wins, then the tab the user picked, then the first journey tab
    private suspend fun selectTab(tabs: List<JourneyTabViewModel>) {
        // Matched by uid rather than index, so a user's pick survives journeys being added or
        // removed before it.
        val userSelectedTab = tabs.filterIsInstance<JourneyTabViewModel.Journey>().find {
            it.uid == selectedTabJourneyId.value
        }
        // Reads the latest replayed change; newAddition is set only when that change introduced a
        // journey.
        val newJourney = journeyChanges.map { it.newAddition }.firstOrNull()
        when {
            newJourney != null -> {
                // first throws NoSuchElementException if no active tab carries the new journey's
                // id.
                val newJourneyTab = tabs.filterIsInstance<ActiveJourneyTabViewModel>().first {
                    it.uid == newJourney.journeyId
                }
                onTabSelected(newJourneyTab.index, newJourneyTab.uid)
            }
            userSelectedTab != null -> onTabSelected(userSelectedTab.index, userSelectedTab.uid)
            // When the add tab is the only tab, nothing is selected and selectedIndex keeps its
            // previous value.
            tabs.isNotEmpty() && tabs.firstOrNull() !is AddJourneyTabViewModel -> {
                val firstTab = tabs.first()
                onTabSelected(firstTab.index, firstTab.uid)
            }
        }
    }

    /**
     * Both selection flows are written before navigating, so each tab's flows update even when the
     * journey lookup below finds nothing.
     */
    internal fun onTabSelected(index: Int, tabId: String?) {
        selectedIndex.value = index
        selectedTabJourneyId.value = tabId
        // The add tab opens AddBike and may also open bike selection at a nearby parking spot.
        if (tabId == JourneyTabViewModel.ADD_TAB_ID) {
            navigator.navigate(JourneyRoutingNavigator.RoutingState.AddBike)
            showSelectBikeIfNeeded()
        } else {
            coroutineScope.launch {
                // Uses the latest journey list; if no journey has this uid, the navigator is left
                // unchanged.
                journeys.first()
                    .find { it.uid == tabId }
                    ?.let { journey ->
                        navigator.navigate(
                            JourneyRoutingNavigator.RoutingState.Journey.Root(
                                JourneyInfo(
                                    journey,
                                    false,
                                ),
                            ),
                        )
                    }
            }
        }
    }

    private fun showSelectBikeIfNeeded() {
        coroutineScope.launch {
            val parkingSpotState = closestParkingSpotResult.value
            // Navigates only when a parking spot is in range and a parent navigator exists; a null
            // or other state does nothing.
            if (parkingSpotState is ParkingSpotState.ParkingSpotInRange) {
                navigator.parent?.navigate(
                    HomeRoutingNavigator.RoutingState.ParkingSpot(
                        parkingSpotId = parkingSpotState.parkingSpot.uid,
                        initialState = ParkingSpotRoutingNavigator.RoutingState.SelectBike,
                    ),
                )
            }
        }
    }

    private fun connectBikes() {
        coroutineScope.launch {
            // collectLatest cancels the connecting of the previous list when a new list arrives,
            // and then connects every bike again.
            journeys.collectLatest { journeys ->
                journeyConnectBikes(journeys)
            }
        }
    }

    private fun observeJourneys() {
        coroutineScope.launch {
            // The status list is combined in so that each new journey list or status runs
            // displaySelectedJourney again for the selected journey, or shows the locking
            // instructions of a locking journey.
            combine(
                journeys,
                journeys.transformLatest(ObserveJourneysFlatMapLatest()),
                _selectedJourney,
                ObserveJourneysCombine(this@JourneyViewModel),
            ).collect()
        }
    }

    /**
     * Paused and Riding journeys show their root screen; a Finished one shows its receipt, or is
     * removed from the repository without a receipt. Any other status is ignored.
     */
    internal suspend fun displaySelectedJourney(
        journeyStatus: Journey.JourneyStatus,
        journeyInfo: JourneyInfo,
    ) {
        when (journeyStatus) {
            is Journey.JourneyStatus.Paused,
            is Journey.JourneyStatus.Riding,
            -> {
                navigator.navigate(JourneyRoutingNavigator.RoutingState.Journey.Root(journeyInfo))
            }
            is Journey.JourneyStatus.Finished -> {
                val user = userAuthService.loggedInUser.first()
                // A null user also passes the user-type test, so the receipt then depends only on
                // there being no booking.
                if (user?.userType != UserType.TOMP_RESERVATION && bookingState.value is BookingState.NoBookingForUser) {
                    navigator.navigate(JourneyRoutingNavigator.RoutingState.Journey.Receipt(journeyInfo))
                } else {
                    journeyChangesRepo.removeFinished(journeyId = journeyInfo.journeyId)
                }
            }
            else -> Unit
        }
    }

    /**
     * From lock instructions, back returns to that journey's root; from any other state it asks
     * the parent for the home root and does nothing if there is no parent.
     */
    fun onBackPressed() {
        when (val currentState = navigator.routingState.value) {
            is JourneyRoutingNavigator.RoutingState.Journey.Instructions -> navigator.navigate(
                JourneyRoutingNavigator.RoutingState.Journey.Root(
                    currentState.journeyInfo,
                ),
            )
            else -> navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.Root)
        }
    }

    /**
     * Placed after all property initializers so that journeys, _selectedJourney and the shared
     * flows exist before the collectors start.
     */
    init {
        connectBikes()
        observeJourneys()
    }

    /**
     * Hidden before the first tab, at the row break (index 3 when it is not the last item), and on
     * both sides of the selected tab. Example: count 5, index 3 → hidden; count 4, index 3,
     * selected 0 → shown.
     */
    internal fun isHorizontalSeparatorVisible(count: Int, index: Int, selectedIndex: Int): Boolean {
        return index != 0 &&
                (index != MAX_FLEXIBLE_TABS_PER_ROW ||
                    (index == count - 1)) &&
                selectedIndex != index - 1 &&
                selectedIndex != index
    }

    /**
     * Up to 4 items fit in one row; above that, the first 3 fill the top row and indices from 3
     * onward form the bottom row.
     */
    internal fun isOnBottomRow(count: Int, index: Int): Boolean {
        return count <= (MAX_FLEXIBLE_TABS_PER_ROW + 1) ||
                count > (MAX_FLEXIBLE_TABS_PER_ROW + 1) && index >= MAX_FLEXIBLE_TABS_PER_ROW
    }

    /**
     * Only used with 5 or more items, for top-row tabs 0 to 2; hidden when that tab or the one
     * below it (index + 3) is selected. Example: count 5, index 0, selected 3 → hidden.
     */
    internal fun isVerticalSeparatorVisible(count: Int, index: Int, selectedIndex: Int): Boolean {
        return count >= (MAX_FLEXIBLE_TABS_PER_ROW + 2) &&
                index <= (MAX_FLEXIBLE_TABS_PER_ROW - 1) &&
                selectedIndex != index + MAX_FLEXIBLE_TABS_PER_ROW &&
                selectedIndex != index
    }

    companion object {
        /**
         * Tabs per top row; the split, separator and add-tab width rules above all derive from it.
         */
        const val MAX_FLEXIBLE_TABS_PER_ROW = 3
    }
}
