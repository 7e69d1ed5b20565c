/*
 * Wraps a platform chat implementation that acts only when the app variant enables chat, and
 * mirrors the platform's restore ID and unread count into state flows. Construction initialises
 * the platform and subscribes to two platform broadcasts. Each broadcast pulls the current value
 * from the platform into the matching flow.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.service

import bike.x.shared.models.AppVariant
import bike.x.shared.models.data.User
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent

internal class ChatServiceImpl(
    private val platform: ChatServiceInterface
) : ChatService, KoinComponent {

    /**
     * Resolved from Koin's root scope on first use, which happens during construction when
     * isEnabled is initialised.
     */
    private val appVariant: AppVariant by lazy { getKoin().scopeRegistry.rootScope.get() }
    private val broadcastService: BroadcastService by lazy { getKoin().scopeRegistry.rootScope.get() }

    private val listeners: MutableList<BroadcastListener> = mutableListOf()

    private val _restoreID = MutableStateFlow<String?>(null)
    override val restoreID: StateFlow<String?> = _restoreID.asStateFlow()
    private val _unreadCount = MutableStateFlow(0)
    override val unreadCount: StateFlow<Int> = _unreadCount.asStateFlow()
    /**
     * Read once, so a later change to the app variant does not switch chat on or off for this
     * instance.
     */
    private val isEnabled: Boolean = appVariant.isChatEnabled
    override fun isEnabled(): Boolean = isEnabled

    /**
     * Kotlin runs initializers and init blocks in declaration order, so this block must stay below
     * isEnabled or it would read false.
     */
    init {
        if (isEnabled) {
            platform.init()

            listeners.add(
                broadcastService.addListener(platform.freshchatUserRestoreIdGenerated) {
                    onRestoreIdGenerated()
                }
            )

            listeners.add(
                broadcastService.addListener(platform.freshchatUnreadMessageCountChanged) {
                    onUnreadMessageCountChanged()
                }
            )
        }
    }

    /**
     * Cancels both subscriptions made in init once the garbage collector finalizes this object.
     */
    protected fun finalize() {
        listeners.forEach { it.cancel() }
    }

    override fun setUser(user: User) {
        if (!isEnabled) return
        platform.setUser(user)
    }

    @Throws(MethodNotAllowedException::class)
    fun setUserProperties(properties: HashMap<String, String>) {
        if (!isEnabled) return
        platform.setUserProperties(properties)
    }

    fun resetUser() {
        if (!isEnabled) return
        platform.resetUser()
    }

    override fun showConversations() {
        if (!isEnabled) return
        platform.showConversations()
    }

    private fun onRestoreIdGenerated() {
        _restoreID.value = platform.restoreID
    }

    private fun onUnreadMessageCountChanged() {
        // The flow is set inside the callback, whenever the platform delivers the count.
        platform.getUnreadCount { _unreadCount.value = it }
    }
}
