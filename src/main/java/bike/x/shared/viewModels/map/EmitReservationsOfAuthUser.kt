/*
 * Emits the reservations flow of the logged-in user, or a single empty list when nobody is logged
 * in.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Reservation
import bike.x.shared.service.AuthUserState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend inline fun FlowCollector<List<Reservation>>.emitReservationsOfAuthUser(state: AuthUserState) =
  emitAll(
    when (state) {
      is AuthUserState.LoggedIn -> state.user.reservations
      // An empty list is emitted rather than nothing, so collectors still receive a value while
      // signed out.
      AuthUserState.NotLoggedIn -> flowOf(emptyList())
    }
  )
