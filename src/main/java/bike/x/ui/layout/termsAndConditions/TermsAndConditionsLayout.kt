/*
 * Shows the terms and conditions screen: a TermsAndConditionsViewModel, kept by storeAndRemember,
 * is handed to TermsAndConditionsContent inside ViewModelComposable.
 */
package bike.x.ui.layout.termsAndConditions

import androidx.compose.runtime.Composable

import bike.x.shared.viewModels.termsAndConditions.TermsAndConditionsViewModel

import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember

@Composable
fun TermsAndConditionsLayout() {
    ViewModelComposable(storeAndRemember { TermsAndConditionsViewModel() }) {
        TermsAndConditionsContent(this)
    }
}
