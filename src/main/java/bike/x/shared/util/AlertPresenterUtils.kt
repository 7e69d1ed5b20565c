/*
 * Builds an alert with the given title and message and one positive action labelled with the
 * shared OK string. The caller's coroutine scope is passed through to buildAlert.
 */
package bike.x.shared.util

import bike.x.shared.models.Strings
import com.splendo.kaluga.alerts.Alert
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.alerts.buildAlert
import kotlinx.coroutines.CoroutineScope

internal fun BaseAlertPresenter.Builder.simpleDialog(
    title: String, msg: String,
    coroutineScope: CoroutineScope
): BaseAlertPresenter {
    val okAction = Alert.Action(Strings.dialogButtonOk, Alert.Action.Style.POSITIVE)
    return buildAlert(coroutineScope) {
        setTitle(title)
        setMessage(msg)
        addActions(
            okAction
        )
    }
}
