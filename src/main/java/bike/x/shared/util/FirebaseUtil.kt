/*
 * Wraps Firebase initialization so that callers pass only an Android Context.
 */
package bike.x.shared.util

import android.content.Context

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.initialize

fun initializeFirebase(context: Context) {
    Firebase.initialize(context)
}
