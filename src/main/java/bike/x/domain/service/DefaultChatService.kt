package bike.x.domain.service

import android.content.Context
import bike.x.R
import bike.x.shared.models.data.User
import bike.x.shared.service.ChatServiceInterface
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.freshchat.consumer.sdk.FreshchatUser

class DefaultChatService(private val context: Context) : ChatServiceInterface {

    private val freshchat: Freshchat = Freshchat.getInstance(context)
    private val freshchatUser: FreshchatUser = freshchat.user

    override fun init() {

        // The app id, key and domain come from string resources, so each build target can point at
        // its own account without code changes.
        val freshchatConfig = FreshchatConfig(context.getString(R.string.freshchat_app_id), context.getString(R.string.freshchat_app_key))
        val domain = context.getString(R.string.freshchat_domain)
        // An empty domain resource means the SDK's default domain is kept.
        if (domain.isNotEmpty()) {
            freshchatConfig.domain = domain
        }

        freshchat.init(freshchatConfig)
    }

    override val freshchatUserRestoreIdGenerated: String = "com.freshchat.consumer.sdk.UserRestoreIdGenerated"

    override val freshchatUnreadMessageCountChanged: String = "com.freshchat.consumer.sdk.MessageCountChanged"

    override fun setUser(user: User) {
        // The uid is the external id; the second argument is passed where the SDK expects a
        // restore id.
        freshchat.identifyUser(user.uid, freshchatUserRestoreIdGenerated)
        freshchatUser.firstName = user.displayName
        freshchatUser.email = user.email
        // Name and email are set on the shared user object first, then pushed in one call.
        freshchat.setUser(freshchatUser)
    }

    override fun setUserProperties(properties: HashMap<String, String>) {
        freshchat.setUserProperties(properties)
    }

    override fun resetUser() {
        Freshchat.resetUser(context)
    }

    /**
     * Null until the SDK has generated a restore id for the identified user.
     */
    override val restoreID: String?
        get() = freshchatUser.restoreId

    override fun getUnreadCount(callback: (count: Int) -> Unit) {
        // The first callback argument is dropped; only the count is forwarded.
        freshchat.getUnreadCountAsync { _ , count -> callback(count) }
    }

    override fun showConversations() {
        Freshchat.showConversations(context)
    }
}
