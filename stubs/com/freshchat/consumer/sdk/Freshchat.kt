// Stand-in for the Freshchat SDK (com.freshchat.consumer.sdk), a chat service these machines can't
// reach: it keeps the user and properties the app sets, reports no unread messages, and
// showConversations opens FreshchatUnavailableActivity, which says the chat is not available here.
package com.freshchat.consumer.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

class FreshchatConfig(val appId: String, val appKey: String) {
    var domain: String = "msdk.freshchat.com"
}

class FreshchatUser {
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var restoreId: String? = null
        internal set
}

enum class FreshchatCallbackStatus { STATUS_SUCCESS, STATUS_ERROR }

fun interface UnreadCountCallback {
    fun onResult(status: FreshchatCallbackStatus, unreadCount: Int)
}

class Freshchat private constructor() {
    var config: FreshchatConfig? = null
        private set
    var externalId: String? = null
        private set
    val user = FreshchatUser()
    val userProperties: Map<String, String> get() = properties
    private val properties = LinkedHashMap<String, String>()

    fun init(config: FreshchatConfig) { this.config = config }

    fun identifyUser(externalId: String, restoreId: String?): Freshchat = apply {
        this.externalId = externalId
        user.restoreId = restoreId
    }

    fun setUser(user: FreshchatUser): Freshchat = apply {
        this.user.firstName = user.firstName
        this.user.lastName = user.lastName
        this.user.email = user.email
    }

    fun setUserProperties(properties: Map<String, String>) { this.properties.putAll(properties) }

    /**
     * Always calls back at once, on the caller's thread, with success and an unread count of 0;
     * the Freshchat SDK instead fetches the count from its service and calls back later.
     */
    fun getUnreadCountAsync(callback: UnreadCountCallback) = callback.onResult(FreshchatCallbackStatus.STATUS_SUCCESS, 0)

    private fun reset() {
        externalId = null
        properties.clear()
        user.firstName = null; user.lastName = null; user.email = null; user.restoreId = null
    }

    companion object {
        private val instance by lazy { Freshchat() }

        /**
         * The context is ignored, and the same instance is returned every time.
         */
        @JvmStatic fun getInstance(context: Context): Freshchat = instance

        @JvmStatic fun resetUser(context: Context) = instance.reset()

        @JvmStatic fun showConversations(context: Context) {
            val intent = Intent(context, FreshchatUnavailableActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

/** Shown instead of Freshchat's conversation screens. */
class FreshchatUnavailableActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "Chat is not available here."
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
        })
    }
}
