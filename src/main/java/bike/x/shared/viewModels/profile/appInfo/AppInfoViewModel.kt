/*
 * Drives an About or FAQ screen. It takes the title and item list from the injected app variant,
 * chosen by type. It shows that list as an observable that updates from a state flow, and it
 * switches an item's collapsed flag. Back and chat actions go through the profile navigator.
 */
package bike.x.shared.viewModels.profile.appInfo

import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.navigation.ProfileRoutingNavigator

import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel

import kotlinx.coroutines.flow.MutableStateFlow

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

open class AppInfoViewModel(
    val navigator: ProfileRoutingNavigator = ProfileRoutingNavigator(ProfileRoutingNavigator.RoutingState.Root),
    appInfoType: AppInfoType
) : BaseLifecycleViewModel(), KoinComponent {

    private val appVariant: AppVariant by inject()

    val isChatButtonVisible = appVariant.isChatEnabled

    /**
     * The list is fixed when the view model is built and changes only in onCollapsePressed.
     */
    private val _appInfoItems = MutableStateFlow(
        when (appInfoType) {
            AppInfoType.About -> appVariant.about
            AppInfoType.Faq -> appVariant.faq
        }
    )
    /**
     * The initial value uses the same type choice, so observers get the list straight away.
     */
    val appInfoItems: FlowInitializedObservable<List<AppInfoItem>> = _appInfoItems.toInitializedObservable(
        when (appInfoType) {
            AppInfoType.About -> appVariant.about
            AppInfoType.Faq -> appVariant.faq
        },
        coroutineScope
    )
    val title = when (appInfoType) {
        AppInfoType.About -> Strings.profileAboutLabel
        AppInfoType.Faq -> Strings.profileFaqLabel
    }

    fun onBackPressed() {
        navigator.navigate(ProfileRoutingNavigator.RoutingState.Root)
    }

    fun onChatPressed() {
        navigator.showChat()
    }

    fun onCollapsePressed(appInfoItem: AppInfoItem) {
        // Works on a copy, so the list held before is never changed. The item must equal an entry
        // in the list, and if it matches more than one, only the first is replaced.
        _appInfoItems.value = _appInfoItems.value.toMutableList().apply {
            val index = this.indexOf(appInfoItem)
            this[index] = appInfoItem.copy(isCollapsed = !appInfoItem.isCollapsed)
        }
    }
}
