/*
 * Hosts the main screen and routes incoming links into the HomeViewModel. The layout reads three
 * visibility flags from the view model and shows one screen, with redirect ahead of profile, then
 * account selection, then home. Links arrive through the launch intent, through later intents
 * passed to onNewIntent, and through Firebase Dynamic Links when the app variant enables them.
 * Every route ends in handleLinks, which chooses payment or authentication handling by a substring
 * check.
 */
package bike.x.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import bike.x.shared.models.AppVariant
import bike.x.shared.navigation.SelectAccountRoutingNavigator
import bike.x.shared.resources.AppColors
import bike.x.shared.resources.Colors
import bike.x.shared.viewModels.home.variants.HomeViewModel
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.LocalAppVariant
import bike.x.ui.layout.authentication.AuthenticationLayout
import bike.x.ui.layout.home.HomeLayout
import bike.x.ui.layout.profile.ProfileLayout
import bike.x.ui.layout.redirect.RedirectLayout
import com.google.android.material.composethemeadapter.MdcTheme
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.splendo.kaluga.architecture.compose.viewModel.KalugaViewModelComposeActivity
import com.splendo.kaluga.logging.debug
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@ExperimentalAnimationApi
class MainActivity : KalugaViewModelComposeActivity<HomeViewModel>(), KoinComponent {

    private val appVariant: AppVariant by inject()
    /**
     * Provided to the composition with a cast to AppColors, so the injected Colors must be that
     * type or the cast throws.
     */
    internal val appColors: Colors by inject()

    /**
     * createViewModel returns this same instance and handleLinks also uses it, so link handling
     * updates the state that the layout observes.
     */
    private val viewModel: HomeViewModel by viewModel()

    @Composable
    override fun createViewModel(): HomeViewModel = viewModel

    @Composable
    override fun Layout(model: HomeViewModel) {
        MdcTheme {
            CompositionLocalProvider(
                LocalAppVariant provides model.appVariant,
                LocalAppColors provides appColors as AppColors
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    val isProfileVisible by model.isProfileVisible.stateFlow.collectAsState()
                    val isSelectAccountVisible by model.isSelectAccountVisible.stateFlow.collectAsState()
                    val isRedirectViewVisible by model.isRedirectViewVisible.stateFlow.collectAsState()

                    // The branch order sets priority: when both the redirect and profile flags are
                    // true, only RedirectLayout is shown.
                    when {
                        isRedirectViewVisible -> RedirectLayout(model.navigator)
                        isProfileVisible -> ProfileLayout()
                        // A new SelectAccountRoutingNavigator is built each time this branch
                        // recomposes.
                        isSelectAccountVisible -> AuthenticationLayout(SelectAccountRoutingNavigator())
                        else -> HomeLayout(model)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration happens only here and resolves the intent the activity was created with.
        if (appVariant.usesDynamicLinks)
            registerDynamicLinksListener()
        handleAppLinks(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleAppLinks(intent)
    }

    private fun handleAppLinks(intent: Intent?) {
        // Intents without a data URI, such as a plain launcher start, are ignored.
        intent?.data?.let {
            handleLinks(it)
        }
    }

    private fun registerDynamicLinksListener() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            // notify activity when the data is fetched from above
            .addOnSuccessListener(this) { pendingDynamicLinkData: PendingDynamicLinkData? ->
                debug("MainActivity") { "pendingDynamicLinkData = $pendingDynamicLinkData" }
                // A null result or a missing link does nothing, and the empty failure listener
                // means errors cause no action. Both listeners are scoped to this activity.
                pendingDynamicLinkData?.link?.let { handleLinks(it) }
            }.addOnFailureListener(this) { }
    }

    private fun handleLinks(uri: Uri) {
        // The link is logged in its string form, so any scheme, including a custom app scheme,
        // reaches routing.
        val url = uri.toString()
        debug("handleDeepLinks") { "url is $url" }

        // It could either be deeplink or the clicked dynamic link from firebase.
        // If it's a firebase link, then deeplink will be present in query param `link`
        val link: String = uri.getQueryParameter("link") ?: uri.toString()

        // Examples: a URI whose link query parameter contains paymentInfoSuccess goes to payment
        // handling. A URI with no link parameter is checked as its whole string, and anything else
        // goes to deep-link authentication.
        if (link.contains("paymentInfoSuccess")) {
            viewModel.handlePaymentLinksResponse(link)
        } else {
            viewModel.handleDeepLinkAuth(link)
        }
    }
}
