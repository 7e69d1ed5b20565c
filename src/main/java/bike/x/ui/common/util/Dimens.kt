/*
 * Exposes the app's spacing scale as composable lambdas that read dimension resources, so each
 * value is resolved from the current configuration when called.
 */
package bike.x.ui.common.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import bike.x.R

object Dimens {

    /**
     * Invoke as Dimens.extraSmall() from composable code; the lambda reads the resource on every
     * call instead of storing a Dp, so it cannot run outside a composition.
     */
    val extraSmall: @Composable () -> Dp = { dimensionResource(R.dimen.spacing_extra_small) }
    val small: @Composable () -> Dp = { dimensionResource(R.dimen.spacing_small) }
    val medium: @Composable () -> Dp = { dimensionResource(R.dimen.spacing_medium) }
    val extraMedium: @Composable () -> Dp = { dimensionResource(R.dimen.spacing_extra_medium) }
    val big: @Composable () -> Dp = { dimensionResource(R.dimen.spacing_big) }
    val extraBig: @Composable () -> Dp = { dimensionResource(R.dimen.spacing_extra_big) }
    val large: @Composable () -> Dp = { dimensionResource(R.dimen.spacing_large) }
    val larger: @Composable () -> Dp = { dimensionResource(R.dimen.spacing_larger) }
    val extraLarge: @Composable () -> Dp = { dimensionResource(R.dimen.spacing_extra_large) }

}
