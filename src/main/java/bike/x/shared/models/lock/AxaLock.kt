/*
 * Models a Bluetooth ring-and-chain lock as a hot state machine over AxaLockState. It starts in
 * Disconnected.Idle, which holds an AxaLockManager built from the device's connection-state stream
 * and the lock data stream. An init coroutine follows the device connection state and moves the
 * lock to connecting, connected, lost or disconnected states. It starts a ring/chain observer on
 * connection when none is running and cancels it on disconnect. The observer turns ring readings
 * into Locked, Unlocked, WaitingForUser and timeout transitions, and the public commands launch
 * further transitions; lock and unlock also arm a ten-second timeout.
 */
package bike.x.shared.models.lock

import bike.x.shared.models.data.Lock
import com.splendo.kaluga.base.state.HotStateFlowRepo
import com.splendo.kaluga.bluetooth.device.ConnectableDeviceState
import com.splendo.kaluga.bluetooth.device.Device
import com.splendo.kaluga.logging.debug
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * Each launch and transition below runs on coroutineContext, which defaults to the immediate main
 * dispatcher.
 */
class AxaLock internal constructor(
    val deviceId: String,
    private val deviceFlow: Flow<Device>,
    private val lockFlow: Flow<Lock>,
    override val coroutineContext: CoroutineContext = Dispatchers.Main.immediate,
) : HotStateFlowRepo<AxaLockState>(
    coroutineContext,
    {
        AxaLockState.Disconnected.Idle(
            AxaLockManager(
                deviceFlow.transformLatest {
                    emitAll(it.state)
                },
                lockFlow,
                coroutineContext,
            ),
        )
    },
) {

    // Starts true and is written only by lock(); it records whether the latest lock request was a
    // pause.
    private val _isPause: MutableStateFlow<Boolean> = MutableStateFlow(true)
    val isPause: StateFlow<Boolean> = _isPause.asStateFlow()

    // Follows whichever AxaLockState is current and switches to its ringLock flow on each state
    // change; distinctUntilChanged keeps the combine below from reacting to repeated equal
    // readings.
    private val ringLockState: Flow<AxaLockRingLockState> = this.transformLatest {
        emitAll(it.ringLock)
    }.distinctUntilChanged()

    // Built the same way as ringLockState, but from each state's chainLock flow.
    private val chainLockState: Flow<AxaLockChainLockState> = this.transformLatest {
        emitAll(it.chainLock)
    }.distinctUntilChanged()

    // Collected eagerly so its latest value can be read synchronously in the log messages below; a
    // missing name becomes empty through orEmpty.
    private val deviceName: StateFlow<String> = deviceFlow
        .transformLatest {
            emitAll(it.info.map { info -> info.name.orEmpty() })
        }.stateIn(this, SharingStarted.Eagerly, "")

    init {
        launch(coroutineContext) {
            // Holds the ring/chain observer, so a repeated Connected.Idle does not start a second
            // one and a disconnect can cancel it.
            var job: Job? = null

            deviceFlow
                .transformLatest {
                    emitAll(it.state)
                }.collect { state ->
                    val deviceName = deviceName.value
                    when (state) {
                        is ConnectableDeviceState.Connected.Idle -> {
                            debug("DeviceState") {
                                "Idle state of device $deviceName"
                            }

                            if (job.isNotRunning()) {
                                job = observeRingLockAndChain()
                            }

                            // Every state maps to a connected one except Connected, which remains,
                            // so a repeated device Idle does not reset Locked or Unlocked.
                            takeAndChangeState {
                                when (it) {
                                    is AxaLockState.Connecting -> it.connected
                                    is AxaLockState.Connected -> it.remain()
                                    is AxaLockState.Disconnected -> it.connected
                                    is AxaLockState.Disconnecting -> it.connected
                                }
                            }
                        }

                        is ConnectableDeviceState.Disconnected -> {
                            // Cancelling first stops ring readings from driving transitions while
                            // the device is gone.
                            job?.cancel()
                            takeAndChangeState {
                                debug("LockState") {
                                    "State of lock[$deviceId] is $it"
                                }

                                // A connected lock becomes Lost, a disconnecting one completes to
                                // disconnected, an idle one starts connecting, and connecting or
                                // lost states stay as they are.
                                when (it) {
                                    is AxaLockState.Disconnected.Idle ->
                                        it.connect
                                    is AxaLockState.Disconnected.Lost ->
                                        it.remain()
                                    is AxaLockState.Connecting ->
                                        it.remain()
                                    is AxaLockState.Connected ->
                                        it.lost
                                    is AxaLockState.Disconnecting ->
                                        it.disconnected
                                }
                            }
                        }

                        else -> {
                            // Any other device state is only logged and leaves the lock state
                            // unchanged.
                            debug("DeviceState") {
                                "Device $deviceName in unhandled state $state"
                            }
                        }
                    }
                }
        }
    }

    // True for a null or cancelled job, which is when observeRingLockAndChain should be started
    // again.
    private fun Job?.isNotRunning(): Boolean {
        return this == null || this.isCancelled
    }

    private fun observeRingLockAndChain(): Job {
        return launch(coroutineContext) {
            debug("LockState") {
                "Start collecting"
            }
            // combine emits once both flows have a value and again on each change of either; only
            // ringLock chooses the transition, and chainLock appears only in logs.
            ringLockState.combine(chainLockState) { ringLock, chainLock ->
                debug("LockState") {
                    "Collected $ringLock and $chainLock"
                }

                when (ringLock) {
                    is AxaLockRingLockState.Open.Unsecured -> {
                        // Applies only while Locking, so an unsecured open ring in any other state
                        // changes nothing.
                        takeAndChangeState(
                            AxaLockState.Connected.Locking::class,
                        ) {
                            it.waitingForUser
                        }
                    }
                    is AxaLockRingLockState.Closed -> {
                        // A closed ring moves any Connected state to locked.
                        takeAndChangeState(
                            AxaLockState.Connected::class,
                        ) {
                            it.locked
                        }
                    }
                    is AxaLockRingLockState.Open.Secured -> {
                        takeAndChangeState(
                            AxaLockState.Connected::class,
                        ) {
                            // A secured open ring while waiting for the user means the user did
                            // not finish in time; in any other Connected state it counts as
                            // unlocked.
                            if (it is AxaLockState.Connected.WaitingForUser) {
                                it.userTimeout
                            } else {
                                it.unlocked
                            }
                        }
                    }
                    else -> {
                        debug("LockState") {
                            "In states $ringLock and $chainLock"
                        }
                    }
                }
            }.collect()
        }
    }

    // Has an effect only from Disconnected.Idle.
    fun connect() =
        launchTakeAndChangeState(
            coroutineContext,
            AxaLockState.Disconnected.Idle::class,
        ) {
            it.connect
        }

    fun disconnect() = launchTakeAndChangeState(
        coroutineContext,
        AxaLockState.Connected::class,
    ) {
        it.disconnect
    }

    // The pause flag is set before any transition. From Idle or Lost the first step only connects
    // or reconnects, and only Unlocked issues close.
    fun lock(isPausing: Boolean) = launch(coroutineContext) {
        _isPause.value = isPausing
        debug("AxaLock") {
            "Start locking..."
        }
        takeAndChangeState {
            debug("AxaLock") {
                "Will lock from $it"
            }
            when (it) {
                is AxaLockState.Disconnected.Idle -> {
                    debug("AxaLock", "Will connect from Idle for Lock")
                    it.connect
                }
                is AxaLockState.Disconnected.Lost -> {
                    debug("AxaLock", "Will reconnect from Lost for Lock")
                    it.reconnect
                }
                is AxaLockState.Connected.Unlocked -> {
                    it.close
                }
                else -> {
                    it.remain()
                }
            }
        }

        // The timer is never cancelled. For example, after close at 0 s and a Closed reading at 3
        // s, the state is Locked, so the check at 10 s finds no Locking and does nothing.
        delay(10_000)

        debug("AxaLock") {
            "Locking timeout"
        }
        takeAndChangeState(AxaLockState.Connected.Locking::class) {
            it.lockingTimeout
        }
    }

    // Mirrors lock() with Locked as the only state that opens; it leaves isPause untouched.
    fun unlock() = launch(coroutineContext) {
        debug("AxaLock") {
            "Start unlocking..."
        }
        takeAndChangeState {
            debug("AxaLock") {
                "Will unlock from $it"
            }
            when (it) {
                is AxaLockState.Disconnected.Idle -> {
                    debug("AxaLock", "Will connect from Idle for Unlock")
                    it.connect
                }
                is AxaLockState.Disconnected.Lost -> {
                    debug("AxaLock", "Will reconnect from Lost for Unlock")
                    it.reconnect
                }

                is AxaLockState.Connected.Locked -> {
                    it.open
                }
                else -> {
                    it.remain()
                }
            }
        }

        delay(10_000)

        debug("AxaLock") {
            "Unlocking timeout"
        }
        // Fires only if the lock is still Unlocking ten seconds after the request.
        takeAndChangeState(AxaLockState.Connected.Unlocking::class) {
            it.unlockingTimeout
        }
    }

    // Applies the unlocked transition only when the current state is Connected.Unlocked.
    fun reset() = launchTakeAndChangeState(
        coroutineContext,
        AxaLockState.Connected.Unlocked::class,
    ) {
        it.unlocked
    }

    // Has an effect only from Disconnected.Lost.
    fun reconnect() = launchTakeAndChangeState(
        coroutineContext,
        AxaLockState.Disconnected.Lost::class,
    ) {
        it.reconnect
    }

    // Adds deviceId so that log lines can tell lock instances apart.
    override fun toString() = "${super.toString()} (deviceId: $deviceId)"
}
