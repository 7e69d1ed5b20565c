/*
 * Helpers for Boolean toggling, fallbacks for null flows and list lookups.
 */
package bike.x.shared.util

import com.splendo.kaluga.architecture.observable.SimpleInitializedSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf

fun SimpleInitializedSubject<Boolean>.toggle() = post(!this.current)

fun MutableStateFlow<Boolean>.toggle() {
    value = !value
}

/**
 * Replaces only a null flow; null items inside a non-null flow still pass through.
 */
fun <T : R, R> Flow<T?>?.orDefault(value: R) = this ?: flowOf(value)

fun <T : R, R> Flow<T?>?.orNull() = this ?: flowOf(null)

fun <T, K> Iterable<T>.mapBy(keySelector: (T) -> K) = map { element -> keySelector(element) }

/**
 * Returns the first element of type R, or null if there is none.
 */
inline fun <reified R> List<*>.findIsInstance() = filterIsInstance<R>().firstOrNull()

/**
 * Falls back to value when the flow is empty or its first item is null.
 */
suspend inline fun <T : R, R> Flow<T?>.firstOrDefault(value: R): R = firstOrNull() ?: value
