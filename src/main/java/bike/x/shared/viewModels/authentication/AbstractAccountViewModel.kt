/*
 * Shared base for account-selection view models: it pulls auth, variant, string, color and
 * external-app services from Koin, builds an optional keyboard manager on the view model's
 * coroutine scope, and gives subclasses keyboard, alert, field-check and navigation helpers.
 * Email-verification visibility follows the navigator's routing state, and the back and chat
 * actions go straight to that navigator. Subclasses only have to supply the image layers.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.authentication

import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.models.Submerchant
import bike.x.shared.navigation.ExternalAppHandler
import bike.x.shared.navigation.SelectAccountRoutingNavigator
import bike.x.shared.resources.Colors
import bike.x.shared.service.UserAuthService
import bike.x.shared.util.TargetStrings

import com.splendo.kaluga.alerts.Alert
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.alerts.buildAlert
import com.splendo.kaluga.architecture.observable.ObservableOptional
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.hud.BaseHUD
import com.splendo.kaluga.keyboard.BaseKeyboardManager
import com.splendo.kaluga.keyboard.FocusHandler
import com.splendo.kaluga.logging.debug
import com.splendo.kaluga.resources.TintedImage

import kotlinx.coroutines.flow.mapLatest

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class AbstractAccountViewModel<FH : FocusHandler>(
    val alertBuilder: BaseAlertPresenter.Builder,
    val hudBuilder: BaseHUD.Builder,
    val keyboardManagerBuilder: BaseKeyboardManager.Builder<FH>? = null,
    val focusHandler: FH? = null,
    val navigator: SelectAccountRoutingNavigator,
) : BaseLifecycleViewModel(alertBuilder, hudBuilder), KoinComponent {

    // Resolved from the root scope of Koin, not from a component scope
    protected val userAuthService: UserAuthService by lazy { getKoin().scopeRegistry.rootScope.get<UserAuthService>() }
    protected val appVariant: AppVariant by lazy { getKoin().scopeRegistry.rootScope.get<AppVariant>() }
    /**
     * Reading appVariant here forces its lazy root-scope lookup during construction, so AppVariant
     * must already be registered in Koin's root scope when a subclass is created.
     */
    protected val submerchant: Submerchant? = appVariant.submerchant
    protected val targetStrings: TargetStrings by lazy { getKoin().scopeRegistry.rootScope.get<TargetStrings>() }
    protected val colors: Colors by inject()
    protected val externalAppService: ExternalAppHandler by inject()

    /**
     * Null when no builder is passed, which turns showKeyboard and hideKeyboard into no-ops.
     */
    private val keyboardManager = keyboardManagerBuilder?.create(coroutineScope)

    val isChatButtonVisible = appVariant.isChatEnabled
    /**
     * Reads false until the routing state flow emits, then true only while the state is
     * VerifyEmail.
     */
    val isEmailVerificationVisible = navigator.routingState.mapLatest {
        it is SelectAccountRoutingNavigator.RoutingState.VerifyEmail
    }.toInitializedObservable(false, coroutineScope)

    abstract val imageLayers: List<TintedImage>

    fun onBackgroundPressed() {
        hideKeyboard()
    }

    /**
     * Needs both a focus handler and a keyboard manager; if either is missing, nothing happens.
     */
    fun showKeyboard() {
        focusHandler?.let {
            keyboardManager?.show(it)
        }
    }

    fun hideKeyboard() {
        keyboardManager?.hide()
    }

    protected fun validateFieldFilled(
        fieldOptionalValue: ObservableOptional<String>,
        fieldMinLength: Int = 1
    ): Boolean {
        // An absent value always fails, and a present one passes by length: for example, "ab" with
        // fieldMinLength 3 gives 2 >= 3, which is false, while the default of 1 rejects only the
        // empty string.
        return when(fieldOptionalValue) {
            is ObservableOptional.Nothing -> false
            is ObservableOptional.Value -> fieldOptionalValue.value.length >= fieldMinLength
        }
    }

    /**
     * Suspends until the alert is dismissed; the only action offered is OK, and choosing it is
     * logged.
     */
    protected suspend fun showErrorMessage(title: String, message: String) {
        val action = Alert.Action(Strings.dialogButtonOk, Alert.Action.Style.POSITIVE)
        val result = alertBuilder.buildAlert(coroutineScope) {
            setTitle(title)
            setMessage(message)
            addActions(action)
        }.show()

        if (result == action) {
            debug("OK pressed")
        }
    }

    fun onBackPressed() {
        navigator.navigate(SelectAccountRoutingNavigator.RoutingState.Root)
    }

    fun onChatPressed() {
        navigator.showChat()
    }
}
