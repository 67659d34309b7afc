// Stand-in for the dev.gitlive Firebase Kotlin SDK's value coding: objects are turned into the
// database's stored form (maps, lists, strings, numbers, booleans) and back through their
// kotlinx.serialization serializers, by way of a JSON tree.
package dev.gitlive.firebase.database

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.serializer

object FirebaseValues {
    private val json = Json {
        encodeDefaults = true
        explicitNulls = false
        ignoreUnknownKeys = true
        allowSpecialFloatingPointValues = true
    }

    @Suppress("UNCHECKED_CAST")
    fun encode(value: Any?, strategy: SerializationStrategy<*>? = null): Any? = when {
        strategy != null -> fromJson(json.encodeToJsonElement(strategy as SerializationStrategy<Any?>, value))
        value == null -> null
        value is ServerValue -> value.nativeValue
        value is String || value is Boolean || value is Number -> value
        value is Map<*, *> -> value.entries.associate { it.key.toString() to encode(it.value) }
        value is Iterable<*> -> value.map { encode(it) }
        value is Array<*> -> value.map { encode(it) }
        else -> fromJson(json.encodeToJsonElement(serializer(value.javaClass), value))
    }

    fun <T> decode(strategy: DeserializationStrategy<T>, value: Any?): T {
        val descriptor = strategy.descriptor
        val element = when {
            value != null -> toJson(value, descriptor)
            descriptor.kind == StructureKind.LIST -> JsonArray(emptyList())
            descriptor.kind == StructureKind.MAP -> JsonObject(emptyMap())
            else -> JsonNull
        }
        return json.decodeFromJsonElement(strategy, element)
    }

    fun toJson(value: Any?, descriptor: SerialDescriptor? = null): JsonElement = when (value) {
        null -> JsonNull
        is String -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Map<*, *> -> {
            val asList = when (descriptor?.kind) {
                StructureKind.LIST -> true
                StructureKind.CLASS, StructureKind.MAP, StructureKind.OBJECT -> false
                else -> value.keys.withIndex().all { it.value == it.index.toString() }
            }
            if (asList) JsonArray(value.values.map { toJson(it, descriptor?.childDescriptor(null)) })
            else JsonObject(value.entries.associate { it.key.toString() to toJson(it.value, descriptor?.childDescriptor(it.key.toString())) })
        }
        is Iterable<*> -> JsonArray(value.map { toJson(it, descriptor?.childDescriptor(null)) })
        else -> throw IllegalArgumentException("Not a stored value: ${value.javaClass.name}")
    }

    private fun SerialDescriptor.childDescriptor(key: String?): SerialDescriptor? = when (kind) {
        StructureKind.LIST -> getElementDescriptor(0)
        StructureKind.MAP -> getElementDescriptor(1)
        StructureKind.CLASS -> key?.let { getElementIndex(it) }?.takeIf { it >= 0 }?.let { getElementDescriptor(it) }
        else -> null
    }

    fun fromJson(element: JsonElement): Any? = when (element) {
        is JsonNull -> null
        is JsonPrimitive -> if (element.isString) element.content
            else element.booleanOrNull ?: element.longOrNull ?: element.doubleOrNull
        is JsonObject -> element.mapValues { fromJson(it.value) }
        is JsonArray -> element.map { fromJson(it) }
    }
}
