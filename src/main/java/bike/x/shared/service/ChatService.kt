/*
 * Declares the chat feature: set the user, show conversations, observe unread count and restore
 * ID.
 */
package bike.x.shared.service

import bike.x.shared.models.data.User

import kotlinx.coroutines.flow.Flow

interface ChatService {

    fun setUser(user: User)

    fun showConversations()

    val unreadCount: Flow<Int>
    val restoreID: Flow<String?>

    fun isEnabled(): Boolean
}
