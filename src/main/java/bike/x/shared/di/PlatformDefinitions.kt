package bike.x.shared.di

import kotlin.coroutines.CoroutineContext
import org.koin.core.scope.Scope

/**
 * Values each platform hands to the shared services: the context Firestore work runs in and the
 * smallest move that counts as a location update.
 */
interface PlatformDefinitions {
    /**
     * An extension on Scope, so the platform can resolve the context from Koin.
     */
    val Scope.firestoreCoroutineContext: CoroutineContext
    val minLocationUpdateDistance: Float
}
