// Stand-in for the MDC Compose theme adapter (com.google.android.material.composethemeadapter), which
// Maven Central no longer serves: hands on to its successor, accompanist-themeadapter-material.
package com.google.android.material.composethemeadapter

import androidx.compose.runtime.Composable

/**
 * Takes only content, so the adapter's other options keep their defaults.
 */
@Composable
fun MdcTheme(content: @Composable () -> Unit) = com.google.accompanist.themeadapter.material.MdcTheme(content = content)
