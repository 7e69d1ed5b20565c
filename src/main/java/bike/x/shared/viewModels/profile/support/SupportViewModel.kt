/*
 * Drives the contact-us screen by turning the app variant's support methods into rows. Rows of
 * type Support.Info have no click action. A click on any other row goes to the external app
 * handler.
 */
package bike.x.shared.viewModels.profile.support

import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.models.app.Support
import bike.x.shared.navigation.ExternalAppHandler
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.viewModels.profile.SupportItem

import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

open class SupportViewModel(
    val navigator: ProfileRoutingNavigator = ProfileRoutingNavigator(ProfileRoutingNavigator.RoutingState.Root)
) : BaseLifecycleViewModel(), KoinComponent {

    private val appVariant: AppVariant by inject()
    private val externalAppService: ExternalAppHandler by inject()
    /**
     * When supportOptions is null, the screen gets no rows.
     */
    private val support = appVariant.supportOptions?.supportMethods ?: listOf()

    val isChatButtonVisible = appVariant.isChatEnabled
    val title = Strings.profileContactUsLabel
    val supportOptions = support.supportToProfileItem()

    fun onBackPressed() {
        navigator.navigate(ProfileRoutingNavigator.RoutingState.Root)
    }

    fun onChatPressed() {
        navigator.showChat()
    }

    private fun List<Support>.supportToProfileItem(): List<SupportItem> = map {
        SupportItem(
            title = it.title,
            body = it.body,
            onClick = if (it is Support.Info) {
                null
            } else {
                { onSupportPressed(it) }
            }
        )
    }

    private fun onSupportPressed(support: Support) {
        externalAppService.handleSupport(support)
    }
}
