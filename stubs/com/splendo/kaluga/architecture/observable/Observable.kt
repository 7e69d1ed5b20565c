// Stand-in for Kaluga's observables (com.splendo.kaluga.architecture.observable), which Maven
// Central does not serve: read-only and postable values backed by StateFlows.
package com.splendo.kaluga.architecture.observable

import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

sealed class ObservableOptional<out T> {
    object Nothing : ObservableOptional<kotlin.Nothing>()
    data class Value<T>(val value: T) : ObservableOptional<T>()
}

interface WithState<out T> {
    val stateFlow: StateFlow<T>
}

interface InitializedObservable<out T> : WithState<T> {
    val current: T get() = stateFlow.value
    operator fun getValue(thisRef: Any?, property: KProperty<*>): ObservableOptional.Value<@UnsafeVariance T> =
        ObservableOptional.Value(current)
}

abstract class BaseInitializedObservable<out T>(override val stateFlow: StateFlow<T>) : InitializedObservable<T>

class FlowInitializedObservable<out T>(stateFlow: StateFlow<T>) : BaseInitializedObservable<T>(stateFlow)

/** An observable that has no value until its flow first emits. */
class FlowObservable<out T>(override val stateFlow: StateFlow<T?>) : WithState<T?> {
    val current: T? get() = stateFlow.value
    operator fun getValue(thisRef: Any?, property: KProperty<*>): ObservableOptional<T> =
        current?.let { ObservableOptional.Value(it) } ?: ObservableOptional.Nothing
}

abstract class BaseInitializedSubject<T>(private val mutableStateFlow: MutableStateFlow<T>) :
    BaseInitializedObservable<T>(mutableStateFlow) {
    fun post(newValue: T) { mutableStateFlow.value = newValue }
}

class SimpleInitializedSubject<T>(initialValue: T) : BaseInitializedSubject<T>(MutableStateFlow(initialValue))

class StateFlowInitializedSubject<T>(stateFlow: MutableStateFlow<T>) : BaseInitializedSubject<T>(stateFlow)

fun <T> subjectOf(initialValue: T): SimpleInitializedSubject<T> = SimpleInitializedSubject(initialValue)

fun <T> Flow<T>.toInitializedObservable(initialValue: T, coroutineScope: CoroutineScope): FlowInitializedObservable<T> =
    FlowInitializedObservable(stateIn(coroutineScope, SharingStarted.Eagerly, initialValue))

/**
 * The scope is not used. The observable reads this StateFlow directly, so it keeps following it
 * after that scope is cancelled.
 */
fun <T> StateFlow<T>.toInitializedObservable(@Suppress("UNUSED_PARAMETER") coroutineScope: CoroutineScope): FlowInitializedObservable<T> =
    FlowInitializedObservable(this)

fun <T> Flow<T>.toUninitializedObservable(coroutineScope: CoroutineScope): FlowObservable<T> =
    FlowObservable(map<T, T?> { it }.stateIn(coroutineScope, SharingStarted.Eagerly, null))

/**
 * The scope is not used. The subject writes straight to this MutableStateFlow, so posts and
 * outside changes to the flow are seen by both.
 */
fun <T> MutableStateFlow<T>.toInitializedSubject(@Suppress("UNUSED_PARAMETER") coroutineScope: CoroutineScope): StateFlowInitializedSubject<T> =
    StateFlowInitializedSubject(this)
