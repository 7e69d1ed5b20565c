/*
 * Returns whatever test code stores in valueToReturn as the deep-link result, and ignores the url
 * and serializer.
 */
package bike.x.shared.mocks

import bike.x.shared.service.LinksService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.KSerializer

class LinksServiceMock : LinksService {
    companion object {
        private val INITIAL_STATE = "Nothing"
    }

    val valueToReturn = MutableStateFlow<Any>(INITIAL_STATE)

    override fun <T> handleDeepLinkResult(
        url: String,
        serializer: KSerializer<T>,
    ): T {
        @Suppress("UNCHECKED_CAST")
        return if (valueToReturn.value == INITIAL_STATE) {
            error("You must first initialize the value you want to return.")
        } else {
            valueToReturn.value as T
        }
    }
}
