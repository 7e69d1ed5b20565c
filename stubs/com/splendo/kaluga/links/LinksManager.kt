// Stand-in for Kaluga's links (com.splendo.kaluga.links), which Maven Central does not serve: the
// query string of an incoming URL decoded into a serializable class, field by field.
package com.splendo.kaluga.links

import com.splendo.kaluga.logging.debug
import java.net.URI
import java.net.URLDecoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class LinksManager {
    class Builder {
        fun create(): LinksManager = LinksManager()
    }

    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    /** Decodes the query parameters of [url] into a [T]; null when there is no query or it does not fit [T]. */
    fun <T> handleIncomingLink(url: String, serializer: KSerializer<T>): T? = try {
        val query = URI(url).rawQuery ?: throw IllegalArgumentException("No query in $url")
        val parameters = query.split('&').filter { it.isNotEmpty() }.associate { pair ->
            URLDecoder.decode(pair.substringBefore('='), "UTF-8") to URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }
        val descriptor = serializer.descriptor
        val fields = (0 until descriptor.elementsCount).mapNotNull { index ->
            val name = descriptor.getElementName(index)
            parameters[name]?.let { name to it.toJson(descriptor.getElementDescriptor(index).kind) }
        }.toMap()
        json.decodeFromJsonElement(serializer, JsonObject(fields))
    } catch (e: Exception) {
        // A malformed URL, a missing field or a value of the wrong kind.
        debug("LinksManager", "Cannot handle $url: $e")
        null
    }

    private fun String.toJson(kind: SerialKind): JsonElement = when (kind) {
        PrimitiveKind.BOOLEAN -> JsonPrimitive(toBooleanStrictOrNull() ?: throw IllegalArgumentException("Not a boolean: $this"))
        PrimitiveKind.BYTE, PrimitiveKind.SHORT, PrimitiveKind.INT, PrimitiveKind.LONG -> JsonPrimitive(toLong())
        PrimitiveKind.FLOAT, PrimitiveKind.DOUBLE -> JsonPrimitive(toDouble())
        else -> JsonPrimitive(this)
    }
}
