package bike.x.shared.models.data

import bike.x.shared.service.FirestoreService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.inject

/**
 * The signed-in user, read from its users document; name and anonymity come from the auth user.
 */
class UserImp(
    userData: UserData,
    name: String?,
    isAnonymous: Boolean
) : User(userData, name, isAnonymous) {

    /**
     * Resolved on first use; the reservations initializer below uses it during construction, so
     * Koin must be started before a UserImp is built.
     */
    private val firestoreService: FirestoreService by inject()

    // The user's active reservations at every parking spot
    override val reservations: Flow<List<Reservation>> =
        firestoreService.fetchCollectionSnapshot<ReservationData>(FirestoreService.Category.Reservations(uid))
            .mapLatest { it.map { data -> Reservation(data) } }

    override suspend fun deleteUserRequest(merchantId: String?) {
        // With a null merchantId no deletion request is written.
        merchantId?.let {
            firestoreService.create(FirestoreService.Category.DeleteUser, UserDeletionRequest(merchantId = it, userId = uid))
        }
    }
}
