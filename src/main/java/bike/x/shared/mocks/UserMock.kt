/*
 * User subclass for tests whose reservations come from an internal state flow seeded with
 * DummyReservations.reservations. The two simulate methods clear or restore that list, so
 * collectors of reservations see the change, and account deletion does nothing.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.Reservation
import bike.x.shared.models.data.User
import bike.x.shared.models.data.UserData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class UserMock(
    data: UserData,
    displayName: String,
    isAnonymous: Boolean
): User(data, displayName, isAnonymous) {

    private val _activeReservations = MutableStateFlow(DummyReservations.reservations)

    override val reservations: Flow<List<Reservation>>
        get() = _activeReservations

    override suspend fun deleteUserRequest(merchantId: String?) {}

    fun simulateCancelAllReservation() {
        _activeReservations.value = emptyList()
    }

    fun simulateAddReservations() {
        _activeReservations.value = DummyReservations.reservations
    }
}
