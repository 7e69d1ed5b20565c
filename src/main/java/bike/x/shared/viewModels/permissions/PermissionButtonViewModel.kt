/*
 * Holds the label, optional icon, enabled flag and press callback for one permission button.
 */
package bike.x.shared.viewModels.permissions

import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.resources.KalugaImage

class PermissionButtonViewModel(
    val text: String,
    val icon: KalugaImage?,
    val isEnabled: Boolean,
    val onPressed: () -> Unit
) : BaseLifecycleViewModel()
