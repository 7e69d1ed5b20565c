/*
 * Merges a list of flows into one flow of lists holding each source's latest value, once every
 * source has emitted.
 */
package bike.x.shared.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf

inline fun <reified T> List<Flow<T>>.toFlowOrEmptyList(): Flow<List<T>> {
    // Combining zero flows emits nothing, so an empty list yields one empty list instead.
    return if (isEmpty()) flowOf(emptyList()) else toFlow()
}

inline fun <reified T> List<Flow<T>>.toFlow(): Flow<List<T>> {
    return combine(*this.toList().toTypedArray()) { flowArray ->
        flowArray.toList()
    }
}
