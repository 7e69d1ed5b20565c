/*
 * Converts incoming deep link URLs into typed values through a links manager built from an
 * injected builder.
 */
package bike.x.shared.service

import com.splendo.kaluga.links.LinksManager
import kotlinx.serialization.KSerializer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class DefaultLinksService : LinksService, KoinComponent {
    private val linkBuilder: LinksManager.Builder by inject()
    /**
     * Created once per instance at construction, which forces the injected builder to resolve
     * immediately.
     */
    private val linksProvider: LinksManager = linkBuilder.create()

    override fun <T> handleDeepLinkResult(url: String, serializer: KSerializer<T>): T? =
        linksProvider.handleIncomingLink(url, serializer)
}
