/*
 * Models an action outcome: Success holding a value, or Failure with an optional message and
 * exception.
 */
package bike.x.shared.util

sealed class PerformActionState<out Value> {
    data class Success<Value>(val value: Value) : PerformActionState<Value>()
    /**
     * Because Failure is typed as Nothing, out variance lets it stand for any PerformActionState.
     */
    data class Failure(val message: String? = null, val cause: Exception? = null) : PerformActionState<Nothing>()
}
