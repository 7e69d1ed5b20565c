// Stand-in for Kaluga's base collections (com.splendo.kaluga.base.collections), which Maven Central
// does not serve: a thread-safe mutable map.
package com.splendo.kaluga.base.collections

import java.util.concurrent.ConcurrentHashMap

typealias ConcurrentMutableMap<K, V> = ConcurrentHashMap<K, V>

fun <K : Any, V : Any> concurrentMutableMapOf(): ConcurrentMutableMap<K, V> = ConcurrentHashMap()
