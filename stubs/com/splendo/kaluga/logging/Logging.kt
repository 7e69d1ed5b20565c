// Stand-in for Kaluga's logging (com.splendo.kaluga.logging), which Maven Central does not serve:
// debug-level logging to android.util.Log.
package com.splendo.kaluga.logging

import android.util.Log

private const val DEFAULT_TAG = "Kaluga"

fun debug(message: String) { Log.d(DEFAULT_TAG, message) }

fun debug(tag: String, message: String) { Log.d(tag, message) }

fun debug(tag: String, message: () -> String) { Log.d(tag, message()) }

fun debug(message: () -> String) { Log.d(DEFAULT_TAG, message()) }

fun debug(throwable: Throwable) { Log.d(DEFAULT_TAG, throwable.message ?: throwable.toString(), throwable) }
