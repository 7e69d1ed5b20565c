/*
 * Adapts a collector of single items to receive lists, passing on each list's first element, or
 * null when the list is empty.
 */
package bike.x.shared.viewModels.map

import kotlinx.coroutines.flow.FlowCollector

internal class FirstOfListCollector<T>(
  private val collector: FlowCollector<T?>
) : FlowCollector<List<T>> {
  override suspend fun emit(value: List<T>) {
    collector.emit(value.firstOrNull())
  }

}
