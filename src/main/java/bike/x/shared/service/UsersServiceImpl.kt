/*
 * Turns a Firebase user into a stream of app users: the Firestore Users document keyed by the uid
 * is read as UserData, and each emission is joined with the Firebase display name and anonymous
 * flag into a UserImp.
 */
package bike.x.shared.service

import bike.x.shared.models.data.User
import bike.x.shared.models.data.UserData
import bike.x.shared.models.data.UserImp

import dev.gitlive.firebase.auth.FirebaseUser

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UsersServiceImpl : UsersService, KoinComponent {

    private val firestoreService: FirestoreService by inject()

    override fun userFromFirebaseUser(user: FirebaseUser): Flow<User?> {

        val documentReference = FirestoreService.Category.Users.document(user.uid)
        // Emits the decoded user document, or null when it can't be fetched or decoded
        val userFlow: Flow<UserData?> =
            firestoreService.fetchDocumentSnapshot<UserData>(documentReference)

        // mapLatest cancels the mapping of an older emission when a newer one arrives, and a null
        // document stays null instead of producing a user.
        return userFlow.mapLatest {
            it?.let {
                UserImp(
                    userData = it,
                    name = user.displayName,
                    isAnonymous = user.isAnonymous,
                )
            }
        }
    }
}
