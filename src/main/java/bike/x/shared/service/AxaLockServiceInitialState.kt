/*
 * Supplies the starting state for the service's state repository, always Empty whatever repository
 * is passed in.
 */
package bike.x.shared.service

import com.splendo.kaluga.base.state.HotStateFlowRepo

internal object AxaLockServiceInitialState : (HotStateFlowRepo<AxaLockServiceState>) -> AxaLockServiceState {
    override fun invoke(state: HotStateFlowRepo<AxaLockServiceState>) = AxaLockServiceState.Empty
}
