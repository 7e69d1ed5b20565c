/*
 * Backs the terms-and-conditions screen with fixed texts, two agreement switches that start false,
 * and a continue state derived from both; pressing continue records acceptance for the logged-in
 * user's first subscription that has not yet accepted the terms.
 */
package bike.x.shared.viewModels.termsAndConditions

import bike.x.shared.models.Strings
import bike.x.shared.service.SubscriptionsService
import bike.x.shared.service.UserAuthService
import bike.x.shared.util.TargetStrings

import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.SimpleInitializedSubject
import com.splendo.kaluga.architecture.observable.subjectOf
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TermsAndConditionsViewModel : BaseLifecycleViewModel(), KoinComponent {
    private val userAuthService: UserAuthService by inject()
    private val subscriptionService: SubscriptionsService by inject()
    private val targetStrings: TargetStrings by inject()

    val title: String = Strings.termsAndConditionsRequestTitle
    val text: String = Strings.termsAndConditionsRequestText

    val termsAndConditionsMarkDownText: String = targetStrings.targetString("terms_and_conditions")
    val privacyPolicyMarkDownText: String = targetStrings.targetString("privacy_policy")
    val continueButtonTitle: String = Strings.receiptButtonContinue

    val termsAgreed: SimpleInitializedSubject<Boolean> = subjectOf(false)
    val privacyPolicyAgreed: SimpleInitializedSubject<Boolean> = subjectOf(false)
    /**
     * Emits true only once both switches are true, for example terms true and privacy false gives
     * false; until the combined flow first emits, the observable reads false.
     */
    val isContinueButtonEnabled: FlowInitializedObservable<Boolean> = termsAgreed.stateFlow.combine(privacyPolicyAgreed.stateFlow) { termsAccepted, privacyAccepted ->
        termsAccepted && privacyAccepted
    }.toInitializedObservable(false, coroutineScope)

    fun onContinuePressed() {
        coroutineScope.launch {
            // Suspends until the login flow emits a user and then uses only that first value.
            val user = userAuthService.loggedInUser.first()
            // Only the first emitted subscription list is read; if none is emitted or every
            // subscription already accepted, nothing is sent.
            user.userSubscriptions.mapLatest { subscriptions ->
                subscriptions.firstOrNull { !it.hasAcceptedTermsAndConditions }
            }.firstOrNull()?.let {
                // Each press accepts the terms for at most one subscription.
                subscriptionService.acceptTermsAndConditions(user.uid, it)
            }
        }
    }
}
