/*
 * Contract each platform supplies to back the shared chat service: lifecycle and user calls, the
 * current restore ID and a callback-based unread count.
 */
package bike.x.shared.service

import bike.x.shared.models.data.User
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException

/**
 * Platform-specific implementations of a Chat Service according to [ChatService]
 */
interface ChatServiceInterface {

    /**
     * Broadcast names that the shared service subscribes to for these changes.
     */
    val freshchatUserRestoreIdGenerated: String
    val freshchatUnreadMessageCountChanged: String

    val restoreID: String?

    fun init()

    fun setUser(user: User)

    fun resetUser()

    @Throws(MethodNotAllowedException::class)
    fun setUserProperties(properties: HashMap<String, String>)

    fun showConversations()

    fun getUnreadCount(handler: (Int) -> Unit)
}
