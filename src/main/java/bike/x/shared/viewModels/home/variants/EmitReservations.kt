/*
 * Chooses the reservations flow for an auth state and forwards it.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.service.AuthUserState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun FlowCollector<Any>.emitReservations(state: AuthUserState) {
    emitAll(
        when(state) {
            is AuthUserState.LoggedIn -> state.user.reservations
            // Emits one empty list and then completes, so emitAll returns at once.
            AuthUserState.NotLoggedIn -> flowOf(emptyList())
        }
    )
}
