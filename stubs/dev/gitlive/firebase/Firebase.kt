// Stand-in for gitlive's Firebase core (dev.gitlive.firebase), which can't be had here: the Firebase
// entry object, initialize (which loads the in-memory Firestore and Auth from a seed file), and the
// kotlinx-serialization encoder/decoder between the app's @Serializable classes and stored values.
// FirebaseStandIn is the stand-in's own hook for tests: reset/reload the seed, read and write
// documents, mark an email verified.
package dev.gitlive.firebase

import com.google.firebase.firestore.DocumentReference as NativeDocumentReference
import dev.gitlive.firebase.auth.Account
import dev.gitlive.firebase.auth.Accounts
import dev.gitlive.firebase.firestore.GeoPoint
import dev.gitlive.firebase.firestore.Store
import dev.gitlive.firebase.firestore.StoreWrite
import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.checkedPath
import dev.gitlive.firebase.firestore.storedValue
import java.io.File
import java.time.Instant
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

object Firebase

/** Loads the seed (FirebaseStandIn.defaultSeedText) and signs in the `bikex.signIn` account, if set. */
@Suppress("UNUSED_PARAMETER")
fun Firebase.initialize(context: Any? = null) = FirebaseStandIn.initialize()

// ------------------------------------------------------------------------------ serialization

class ValueWithSerializer<T>(val value: T, val serializer: SerializationStrategy<T>)

fun <T> encode(strategy: SerializationStrategy<T>, value: T, encodeDefaults: Boolean): Any? =
    FirebaseEncoder(encodeDefaults).apply { encodeSerializableValue(strategy, value) }.value

/** Encodes a value of any type: plain and Firestore values as they are, others by their class's serializer. */
@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
fun encode(value: Any?, encodeDefaults: Boolean): Any? = when (value) {
    null, is Boolean, is Number, is String, is Char, is Timestamp, is GeoPoint, is NativeDocumentReference,
    is com.google.firebase.firestore.FieldValue, is dev.gitlive.firebase.firestore.DocumentReference,
    is dev.gitlive.firebase.firestore.FieldValue -> storedValue(value)
    is ValueWithSerializer<*> -> encode(value.serializer as SerializationStrategy<Any?>, value.value, encodeDefaults)
    is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { it.key.toString() to encode(it.value, encodeDefaults) }
    is Iterable<*> -> value.map { encode(it, encodeDefaults) }
    is Array<*> -> value.map { encode(it, encodeDefaults) }
    else -> encode(value::class.serializer() as SerializationStrategy<Any>, value, encodeDefaults)
}

fun <T> decode(strategy: DeserializationStrategy<T>, value: Any?): T = FirebaseDecoder(value).decodeSerializableValue(strategy)

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
fun <T : Any> T.firebaseSerializer(): SerializationStrategy<T> = when (this) {
    is Map<*, *> -> FirebaseMapSerializer()
    is Iterable<*> -> FirebaseListSerializer()
    else -> this::class.serializer()
} as SerializationStrategy<T>

/** Writes values into the stored form: maps for classes and maps, lists, Long/Double/String/Boolean, enum names. */
open class FirebaseEncoder(internal val encodeDefaults: Boolean) : AbstractEncoder() {
    var value: Any? = null
        private set
    override val serializersModule: SerializersModule = EmptySerializersModule()

    internal open fun put(v: Any?) { value = v }
    internal fun encodeRaw(v: Any?) = put(storedValue(v))

    override fun encodeValue(value: Any) = put(storedValue(value))
    override fun encodeNull() = put(null)
    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) = put(enumDescriptor.getElementName(index))
    override fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int) = encodeDefaults
    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder = StructureEncoder(this, descriptor.kind)
}

private class StructureEncoder(private val parent: FirebaseEncoder, private val kind: SerialKind) : FirebaseEncoder(parent.encodeDefaults) {
    private val list = ArrayList<Any?>()
    private val map = LinkedHashMap<String, Any?>()
    private var key = ""
    private var index = 0

    override fun encodeElement(descriptor: SerialDescriptor, index: Int): Boolean {
        this.index = index
        if (kind != StructureKind.LIST && kind != StructureKind.MAP) key = descriptor.getElementName(index)
        return true
    }

    override fun put(v: Any?) {
        when {
            kind == StructureKind.LIST -> list += v
            kind == StructureKind.MAP && index % 2 == 0 -> key = v.toString()
            else -> map[key] = v
        }
    }

    override fun endStructure(descriptor: SerialDescriptor) = parent.put(if (kind == StructureKind.LIST) list else map)
}

/**
 * Reads stored values. Map keys that the class doesn't declare are ignored; a missing key takes the
 * property's default, or null for a nullable property without one.
 */
internal open class FirebaseDecoder(internal var value: Any?) : AbstractDecoder() {
    override val serializersModule: SerializersModule = EmptySerializersModule()

    internal fun decodeRaw(): Any? = value
    private fun number() = value as? Number ?: throw SerializationException("Expected a number, found $value")

    override fun decodeElementIndex(descriptor: SerialDescriptor) = CompositeDecoder.DECODE_DONE
    override fun decodeValue(): Any = value ?: throw SerializationException("Unexpected null")
    override fun decodeNotNullMark() = value != null
    override fun decodeBoolean() = value as? Boolean ?: throw SerializationException("Expected a boolean, found $value")
    override fun decodeByte() = number().toByte()
    override fun decodeShort() = number().toShort()
    override fun decodeInt() = number().toInt()
    override fun decodeLong() = number().toLong()
    override fun decodeFloat() = number().toFloat()
    override fun decodeDouble() = number().toDouble()
    override fun decodeChar() = decodeString().single()
    override fun decodeString() = value as? String ?: throw SerializationException("Expected a string, found $value")
    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int = enumDescriptor.getElementIndex(decodeString())
        .also { if (it == CompositeDecoder.UNKNOWN_NAME) throw SerializationException("Unknown ${enumDescriptor.serialName} value: $value") }

    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder = StructureDecoder(descriptor, value)
}

private class StructureDecoder(descriptor: SerialDescriptor, source: Any?) : FirebaseDecoder(null) {
    private val kind = descriptor.kind
    private val elements: List<Any?> = when (kind) {
        StructureKind.LIST -> source as? List<*> ?: throw SerializationException("Expected a list for ${descriptor.serialName}, found $source")
        StructureKind.MAP -> (source as? Map<*, *> ?: throw SerializationException("Expected a map, found $source"))
            .flatMap { listOf(it.key, it.value) }
        else -> emptyList()
    }
    private val fields: Map<*, *> = if (kind == StructureKind.LIST || kind == StructureKind.MAP) emptyMap<Any, Any>()
    else source as? Map<*, *> ?: if (kind == StructureKind.OBJECT) emptyMap<Any, Any>()
    else throw SerializationException("Expected a map for ${descriptor.serialName}, found $source")
    private var index = 0

    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        if (kind == StructureKind.LIST || kind == StructureKind.MAP) {
            if (index >= elements.size) return CompositeDecoder.DECODE_DONE
            value = elements[index]
            return index++
        }
        while (index < descriptor.elementsCount) {
            val i = index++
            val name = descriptor.getElementName(i)
            when {
                fields.containsKey(name) -> { value = fields[name]; return i }
                descriptor.isElementOptional(i) -> continue
                descriptor.getElementDescriptor(i).isNullable -> { value = null; return i }
            }
        }
        return CompositeDecoder.DECODE_DONE
    }
}

/** A value the Firestore encoder and decoder pass through unchanged; other formats get a text form. */
internal class RawValueSerializer<T>(
    name: String,
    private val toRaw: (T) -> Any?,
    private val fromRaw: (Any?) -> T,
    private val toText: (T) -> String,
    private val fromText: (String) -> T,
) : KSerializer<T> {
    override val descriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: T) =
        if (encoder is FirebaseEncoder) encoder.encodeRaw(toRaw(value)) else encoder.encodeString(toText(value))
    override fun deserialize(decoder: Decoder): T =
        if (decoder is FirebaseDecoder) fromRaw(decoder.decodeRaw()) else fromText(decoder.decodeString())
}

class FirebaseListSerializer : KSerializer<Iterable<Any?>> {
    override val descriptor: SerialDescriptor = ListSerializer(String.serializer()).descriptor
    override fun serialize(encoder: Encoder, value: Iterable<Any?>) =
        (encoder as? FirebaseEncoder)?.let { it.encodeRaw(encode(value, it.encodeDefaults)) }
            ?: throw SerializationException("FirebaseListSerializer only writes to Firestore")
    override fun deserialize(decoder: Decoder): Iterable<Any?> =
        (decoder as? FirebaseDecoder)?.decodeRaw() as? List<Any?> ?: throw SerializationException("Expected a list")
}

class FirebaseMapSerializer : KSerializer<Map<String, Any?>> {
    override val descriptor: SerialDescriptor = MapSerializer(String.serializer(), String.serializer()).descriptor
    override fun serialize(encoder: Encoder, value: Map<String, Any?>) =
        (encoder as? FirebaseEncoder)?.let { it.encodeRaw(encode(value, it.encodeDefaults)) }
            ?: throw SerializationException("FirebaseMapSerializer only writes to Firestore")
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): Map<String, Any?> =
        (decoder as? FirebaseDecoder)?.decodeRaw() as? Map<String, Any?> ?: throw SerializationException("Expected a map")
}

// -------------------------------------------------------------------------- stand-in hooks

/**
 * Seed file (JSON): {"documents": {"path/id": {fields}}, "accounts": [{"uid", "email", "password",
 * "displayName", "emailVerified"}], "customTokens": {"token": "uid"}}. Field values are JSON values
 * (integers are stored as Long, decimals as Double) or typed markers: {"$ref": "pools/p1"},
 * {"$time": "now" | "now-1h" | "now+5h30m" | "2024-01-01T00:00:00Z" | epochSeconds}, {"$geo": [lat, lng]}.
 */
object FirebaseStandIn {
    const val SEED_PROPERTY = "bikex.seed"
    const val SIGN_IN_PROPERTY = "bikex.signIn"

    /** The file named by -Dbikex.seed, else the classpath resource /firebase-seed.json, else ./stubs/firebase-seed.json. */
    fun defaultSeedText(): String? {
        System.getProperty(SEED_PROPERTY)?.takeIf { it.isNotBlank() }?.let { return File(it).readText() }
        FirebaseStandIn::class.java.getResourceAsStream("/firebase-seed.json")?.use { return it.reader().readText() }
        return File("stubs/firebase-seed.json").takeIf { it.isFile }?.readText()
    }

    internal fun initialize() {
        reset()
        System.getProperty(SIGN_IN_PROPERTY)?.takeIf { it.isNotBlank() }?.let {
            try { signIn(it.substringBefore(':'), it.substringAfter(':')) }
            catch (e: Exception) { throw IllegalStateException("-D$SIGN_IN_PROPERTY=$it: ${e.message}", e) }
        }
    }

    /** Replaces every document, account and token with the seed's (none for null); signs out. Live listeners see the change. */
    fun reset(seedText: String? = defaultSeedText()) {
        val seed = seedText?.let { Json.parseToJsonElement(it).jsonObject } ?: JsonObject(emptyMap())
        val documents = seed["documents"]?.jsonObject.orEmpty().map { (path, fields) ->
            @Suppress("UNCHECKED_CAST")
            checkedPath(path, document = true) to (fromJson(fields) as Map<String, Any?>)
        }.toMap()
        val accounts = seed["accounts"]?.jsonArray.orEmpty().map { element ->
            val a = element.jsonObject
            fun text(key: String) = a[key]?.takeIf { it !is JsonNull }?.jsonPrimitive?.content
            Account(text("uid") ?: Store.autoId(), text("email"), text("password"), text("displayName"),
                a["emailVerified"]?.jsonPrimitive?.booleanOrNull ?: false)
        }
        val tokens = seed["customTokens"]?.jsonObject.orEmpty().mapValues { it.value.jsonPrimitive.content }
        Store.replaceAll(documents)
        Accounts.replaceAll(accounts, tokens)
    }

    /** A document's stored fields (Long, Double, String, Boolean, Timestamp, GeoPoint, native DocumentReference, List, Map), or null. */
    fun document(path: String): Map<String, Any?>? = Store.snapshot(checkedPath(path, document = true)).getData()

    fun <T> document(path: String, strategy: DeserializationStrategy<T>): T? = document(path)?.let { decode(strategy, it) }

    /** Documents directly in a collection, by id. */
    fun documents(collectionPath: String): Map<String, Map<String, Any?>> {
        val collection = checkedPath(collectionPath, document = false)
        return Store.all().filterKeys { it.substringBeforeLast('/', "") == collection }.mapKeys { it.key.substringAfterLast('/') }
    }

    /** Writes a document; values may be Kotlin values, Firestore values or FieldValues. */
    @Suppress("UNCHECKED_CAST")
    fun setDocument(path: String, fields: Map<String, Any?>, merge: Boolean = false) =
        Store.commit(listOf(StoreWrite.Set(checkedPath(path, document = true), encode(fields, true) as Map<String, Any?>, merge)))

    /** Writes a document given as a JSON object in the seed syntax. */
    @Suppress("UNCHECKED_CAST")
    fun setDocumentJson(path: String, json: String, merge: Boolean = false) =
        Store.commit(listOf(StoreWrite.Set(checkedPath(path, document = true), fromJson(Json.parseToJsonElement(json)) as Map<String, Any?>, merge)))

    fun deleteDocument(path: String) = Store.commit(listOf(StoreWrite.Delete(checkedPath(path, document = true))))

    /** Adds an email/password account; returns its uid. */
    fun addAccount(email: String, password: String, uid: String = Store.autoId(), displayName: String? = null, emailVerified: Boolean = false): String =
        Accounts.add(Account(uid, email, password, displayName, emailVerified)).uid

    /** As if the user had clicked the link in the verification mail; the app sees it after FirebaseUser.reload(). */
    fun markEmailVerified(email: String) { Accounts.require(email).emailVerified = true }

    /** As if the user had followed the password reset mail. */
    fun setPassword(email: String, password: String) { Accounts.require(email).password = password }

    /** Mails "sent" so far, as kind ("verifyEmail" or "passwordReset") to address. */
    val sentEmails: List<Pair<String, String>> get() = Accounts.sentEmails.toList()

    /** Signs an account in at once, as signInWithEmailAndPassword would (same exceptions). */
    fun signIn(email: String, password: String) { Accounts.signIn(email, password) }

    fun signOut() = Accounts.signOut()

    private fun fromJson(element: JsonElement): Any? = when (element) {
        JsonNull -> null
        is JsonPrimitive -> if (element.isString) element.content else element.booleanOrNull ?: element.longOrNull ?: element.double
        is JsonArray -> element.map(::fromJson)
        is JsonObject -> when {
            element.keys == setOf("\$ref") -> NativeDocumentReference(checkedPath(element.getValue("\$ref").jsonPrimitive.content, document = true))
            element.keys == setOf("\$time") -> time(element.getValue("\$time").jsonPrimitive)
            element.keys == setOf("\$geo") -> element.getValue("\$geo").jsonArray.let { GeoPoint(it[0].jsonPrimitive.double, it[1].jsonPrimitive.double) }
            else -> element.entries.associateTo(LinkedHashMap()) { (k, v) -> k to fromJson(v) }
        }
    }

    private fun time(value: JsonPrimitive): Timestamp {
        value.longOrNull?.let { return Timestamp(it, 0) }
        val text = value.content.trim()
        if (!text.startsWith("now")) return Instant.parse(text).let { Timestamp(it.epochSecond, it.nano) }
        var millis = System.currentTimeMillis()
        Regex("([+-])(\\d+)([dhms])").findAll(text.removePrefix("now")).forEach { m ->
            val (sign, amount, unit) = m.destructured
            val unitMillis = mapOf("d" to 86_400_000L, "h" to 3_600_000L, "m" to 60_000L, "s" to 1_000L).getValue(unit)
            millis += (if (sign == "-") -1 else 1) * amount.toLong() * unitMillis
        }
        return Timestamp(millis / 1000, (millis % 1000).toInt() * 1_000_000)
    }
}
