// Stand-in for Kaluga's compose bindings (com.splendo.kaluga.architecture.compose), which Maven
// Central does not serve: an observable read as Compose state.
package com.splendo.kaluga.architecture.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import com.splendo.kaluga.architecture.observable.InitializedObservable

@Composable
fun <T> InitializedObservable<T>.state(): State<T> = stateFlow.collectAsState()
