/*
 * Turns a deep-link URL into a typed value through a serializer, or null when none results. The
 * reified extension supplies the serializer for T.
 */
package bike.x.shared.service

import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer

interface LinksService {
    fun <T> handleDeepLinkResult(
        url: String,
        serializer: KSerializer<T>,
    ): T?
}

inline fun <reified T> LinksService.handleDeepLinkResult(
    url: String,
): T? {
    return handleDeepLinkResult(url, serializer())
}
