/*
 * Extracts the value from a Success, giving null for a Failure.
 */
@file:JvmName("PerformActionStateKt")

package bike.x.shared.util

val <Value> PerformActionState<out Value>.unwrapped
    get() = when (this) {
        is PerformActionState.Success -> value
        is PerformActionState.Failure -> null
    }
