/*
 * Returns true only for the PluggedIn chain-lock state, and false for any other.
 */
package bike.x.shared.models.lock

private suspend fun isChainPluggedIn(state: AxaLockChainLockState): Boolean = when (state) {
    is AxaLockChainLockState.PluggedIn -> true
    else -> false
}
