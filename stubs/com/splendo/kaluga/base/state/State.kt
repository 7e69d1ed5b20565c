// Stand-in for Kaluga's state machines (com.splendo.kaluga.base.state), which Maven Central does
// not serve: a hot repo holding a MutableStateFlow of states, changed one transition at a time.
package com.splendo.kaluga.base.state

import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

interface KalugaState {
    /** A transition that keeps this state; the target type is taken from where it is used. */
    @Suppress("UNCHECKED_CAST")
    fun <T : KalugaState> remain(): suspend () -> T = { this as T }
}

/** A new state that is told which state it replaced, once that one is gone. */
interface HandleAfterOldStateIsRemoved<S : KalugaState> {
    suspend fun afterOldStateIsRemoved(oldState: S)
}

abstract class StateRepo<S : KalugaState, F : MutableStateFlow<S>>(
    context: CoroutineContext,
) : CoroutineScope, Flow<S> {
    override val coroutineContext: CoroutineContext = context
    private val mutex = Mutex()
    protected abstract val mutableFlow: F
    val stateFlow: StateFlow<S> get() = mutableFlow

    override suspend fun collect(collector: FlowCollector<S>) = mutableFlow.collect(collector)

    /** Runs [action] on the current state and moves to the state the returned transition gives. */
    suspend fun takeAndChangeState(action: suspend (S) -> suspend () -> S): S {
        val (old, new) = mutex.withLock {
            val old = mutableFlow.value
            val new = action(old)()
            mutableFlow.value = new
            old to new
        }
        @Suppress("UNCHECKED_CAST")
        if (new !== old) (new as? HandleAfterOldStateIsRemoved<S>)?.afterOldStateIsRemoved(old)
        return new
    }

    /** As [takeAndChangeState], but the current state stays when it is not a [remainIfStateNot]. */
    suspend fun <K : S> takeAndChangeState(remainIfStateNot: KClass<K>, action: suspend (K) -> suspend () -> S): S =
        takeAndChangeState { state ->
            @Suppress("UNCHECKED_CAST")
            if (remainIfStateNot.isInstance(state)) action(state as K) else state.remain()
        }

    @JvmName("takeAndChangeStateOfType")
    suspend inline fun <reified K : S> takeAndChangeState(noinline action: suspend (K) -> suspend () -> S): S =
        takeAndChangeState(K::class, action)

    fun launchTakeAndChangeState(context: CoroutineContext = coroutineContext, action: suspend (S) -> suspend () -> S): Job =
        launch(context) { takeAndChangeState(action) }

    fun <K : S> launchTakeAndChangeState(
        context: CoroutineContext = coroutineContext,
        remainIfStateNot: KClass<K>,
        action: suspend (K) -> suspend () -> S,
    ): Job = launch(context) { takeAndChangeState(remainIfStateNot, action) }
}

/** A [StateRepo] whose first state is made at once by [initialState]. */
abstract class HotStateFlowRepo<S : KalugaState>(
    coroutineContext: CoroutineContext = Dispatchers.Main.immediate,
    initialState: (HotStateFlowRepo<S>) -> S,
) : StateRepo<S, MutableStateFlow<S>>(coroutineContext) {
    final override val mutableFlow: MutableStateFlow<S> = MutableStateFlow(initialState(this))
}
