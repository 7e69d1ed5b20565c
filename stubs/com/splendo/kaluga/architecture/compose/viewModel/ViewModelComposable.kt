// Stand-in for Kaluga's compose view-model hosting (com.splendo.kaluga.architecture.compose.viewModel),
// which Maven Central does not serve: a view model is resumed and given the activity while it is
// composed and the activity is resumed, and paused when it leaves the composition.
package com.splendo.kaluga.architecture.compose.viewModel

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

@Composable
fun <VM : BaseLifecycleViewModel> ViewModelComposable(viewModel: VM, content: @Composable VM.() -> Unit) {
    val activity = LocalContext.current.findActivity()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(viewModel, activity, lifecycle) {
        activity?.let { viewModel.subscribeAll(it) }
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) viewModel.resumeIfPaused()
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> { activity?.let { viewModel.subscribeAll(it) }; viewModel.resumeIfPaused() }
                Lifecycle.Event.ON_PAUSE -> viewModel.pauseIfResumed()
                else -> Unit
            }
        }
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
            viewModel.pauseIfResumed()
            viewModel.unsubscribeAll()
        }
    }
    viewModel.content()
}

/** Remembers the view model made by [provider]; it is cleared when it leaves the composition. */
@Composable
fun <VM : BaseLifecycleViewModel> storeAndRemember(provider: () -> VM): VM {
    val viewModel = remember { provider() }
    DisposableEffect(viewModel) { onDispose { viewModel.clearAll() } }
    return viewModel
}

/** An activity that shows [Layout] for the view model made by [createViewModel]. */
abstract class KalugaViewModelComposeActivity<VM : BaseLifecycleViewModel> : ComponentActivity() {
    @Composable
    abstract fun createViewModel(): VM

    @Composable
    abstract fun Layout(model: VM)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ViewModelComposable(createViewModel()) { Layout(this) }
        }
    }
}
