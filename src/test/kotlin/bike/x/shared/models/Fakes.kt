package bike.x.shared.models

import java.lang.reflect.Proxy

/**
 * A stand-in for a service interface: each named member returns the given value; any other call
 * fails the test.
 */
inline fun <reified T : Any> fake(vararg answers: Pair<String, Any?>): T {
    val byName = answers.toMap()
    // Proxy only implements interfaces, so T must be an interface or the call throws.
    return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when {
            // Matches by name alone, so overloads share one answer. An answer given as null
            // returns null.
            method.name in byName -> byName[method.name]
            method.name == "hashCode" -> System.identityHashCode(proxy)
            // args is null for calls without parameters.
            method.name == "equals" -> proxy === args?.get(0)
            method.name == "toString" -> "fake ${T::class.simpleName}"
            else -> throw UnsupportedOperationException(method.name)
        }
    } as T
}
