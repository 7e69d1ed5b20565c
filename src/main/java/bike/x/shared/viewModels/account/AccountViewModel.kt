/*
 * Drives the account screen: it turns the logged-in user and the last journey into observable
 * labels, and handles the back, chat, reset-password and delete-account actions. Each label maps a
 * service flow to a string and wraps it with toInitializedObservable on the view model's
 * coroutineScope, so it shows an empty string or false until the flow first emits. Reset and
 * delete first show a confirmation alert. Only the confirming action launches a coroutine that
 * reads the current user once and calls the auth service.
 */
package bike.x.shared.viewModels.account

import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.models.data.UserType
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.service.JourneysService
import bike.x.shared.service.UserAuthService
import bike.x.shared.util.formatDate

import com.splendo.kaluga.alerts.Alert
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.alerts.buildAlert
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.hud.BaseHUD
import com.splendo.kaluga.hud.build
import com.splendo.kaluga.hud.presentDuring

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Class representing a ViewModel of account page
 */
class AccountViewModel(
    val alertBuilder: BaseAlertPresenter.Builder,
    val hudBuilder: BaseHUD.Builder,
    private val navigator: ProfileRoutingNavigator
) : BaseLifecycleViewModel(alertBuilder, hudBuilder), KoinComponent {

    private val authService: UserAuthService by inject()

    private val journeysService: JourneysService by inject()

    private val appVariant: AppVariant by inject()

    /**
     * Feeds accountCreatedLabelText; a null creation date later becomes an empty label.
     */
    private val accountCreationDate = authService.loggedInUser.mapLatest { it.creationDate }

    /**
     * lastJourney may emit null, such as when there is no journey, and the safe call then passes
     * null on so the last-ride label stays empty.
     */
    private val lastJourneyDate =  journeysService
        .lastJourney
        .mapLatest { it?.updatedTimestampAsDate }

    val isChatButtonVisible = appVariant.isChatEnabled

    /**
     * Only REGULAR users get the delete button; it stays hidden (false) until the user flow emits.
     */
    val isDeleteAccountButtonVisible = authService
        .loggedInUser
        .map { it.userType == UserType.REGULAR }
        .toInitializedObservable(false, coroutineScope)

    /**
     * Alert actions run in a plain callback, so the confirming action launches its own coroutine
     * to call the suspending resetPassword; the cancel action does nothing.
     */
    fun onResetPasswordPressed() {
        coroutineScope.launch {
            alertBuilder.buildAlert(coroutineScope) {
                setTitle(Strings.resetPasswordTitle)
                addActions(
                    Alert.Action(Strings.resetPasswordButton, Alert.Action.Style.DEFAULT) {
                        coroutineScope.launch {
                            resetPassword()
                        }
                    },
                    Alert.Action(Strings.logoutDialogButtonCancel, Alert.Action.Style.CANCEL) {}
                )
            }.show()
        }
    }

    fun onBackPressed() {
        navigator.navigate(ProfileRoutingNavigator.RoutingState.Root)
    }

    fun onChatPressed() {
        navigator.showChat()
    }

    /**
     * The user is read with first() only after the user confirms, so the request targets whoever
     * is logged in at that moment, together with the app variant's merchant.
     */
    fun onDeleteAccountPressed() {
        alertBuilder.buildAlert(coroutineScope) {
            setTitle(Strings.dialogTitleDeleteUserAccount)
            setMessage(Strings.dialogMessageDeleteUserAccount)
            addActions(
                Alert.Action(Strings.dialogButtonYes, Alert.Action.Style.DEFAULT) {
                    coroutineScope.launch {
                        val user = authService.loggedInUser.first()
                        val merchant = appVariant.merchant
                        user.deleteUserRequest(merchant)
                    }
                },
                Alert.Action(Strings.dialogButtonCancel, Alert.Action.Style.CANCEL) {}
            )
        }.showAsync {}
    }

    val title = Strings.accountTitleText

    val text = Strings.accountSubtitleText

    val resetPasswordButtonTitle = Strings.accountResetPasswordText

    val deleteButtonText = Strings.buttonDeleteAccount

    val nameCaptionText = Strings.loginNamePlaceholder

    /**
     * Anonymous users get a fixed label instead of their name; a missing display name gives an
     * empty string.
     */
    val nameLabelText = authService
        .loggedInUser
        .mapLatest { if (it.isAnonymous) Strings.accountAnonymousLabel else it.displayName ?: "" }
        .toInitializedObservable("", coroutineScope)

    val emailCaptionText = Strings.loginEmailPlaceholder

    val emailLabelText = authService
        .loggedInUser
        .mapLatest { it.email ?: "" }
        .toInitializedObservable("", coroutineScope)

    val phoneCaptionText = Strings.createAccountPhoneNumberPlaceholder

    val phoneLabelText = authService
        .loggedInUser
        .mapLatest { it.phoneNumber ?: "" }
        .toInitializedObservable("", coroutineScope)

    /**
     * When a creation date exists, its formatDate() text is inserted into
     * accountCreatedDateFormat; otherwise the label is empty.
     */
    val accountCreatedLabelText = accountCreationDate
        .mapLatest {
            if (it != null) {
                Strings.accountCreatedDateFormat.format(it.formatDate())
            } else {
                ""
            }
        }
        .toInitializedObservable("", coroutineScope)

    val mostRecentRideLabelText = lastJourneyDate
        .mapLatest {
            if (it != null) {
                Strings.accountLastRideFormat.format(it.formatDate())
            } else {
                ""
            }
        }
        .toInitializedObservable("", coroutineScope)

    /**
     * If the flow ends without a user, or the user has no email, nothing happens and no HUD is
     * shown; otherwise the HUD is shown while the reset request runs.
     */
    private suspend fun resetPassword() {
        authService.loggedInUser.firstOrNull()?.email?.let {
            hudBuilder.build(coroutineScope).presentDuring {
                authService.resetPassword(it)
            }
        }
    }
}
