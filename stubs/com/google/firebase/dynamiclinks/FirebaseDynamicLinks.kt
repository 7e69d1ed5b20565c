// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks). The served package needs a
// FirebaseApp configured for a real Firebase project, which can't be had here, so this stand-in
// resolves no dynamic link: the task succeeds with no link data, and app links still reach
// MainActivity through the intent's own data.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class PendingDynamicLinkData(val link: Uri?)

class FirebaseDynamicLinks private constructor() {

    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> = Tasks.forResult(null)

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}
