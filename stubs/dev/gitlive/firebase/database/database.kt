// Stand-in for the dev.gitlive Firebase Kotlin SDK, database part: a Kotlin face (flows, suspend
// calls, kotlinx.serialization) over the in-memory com.google.firebase.database stand-in.
package dev.gitlive.firebase.database

import dev.gitlive.firebase.Firebase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.serializer
import com.google.firebase.database.DataSnapshot as NativeSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Wraps the in-memory database, so reads, writes and transactions take effect in this process
 * rather than on the Realtime Database service.
 */
val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase(com.google.firebase.database.FirebaseDatabase.getInstance())

class FirebaseDatabase internal constructor(val android: com.google.firebase.database.FirebaseDatabase) {
    fun reference(): DatabaseReference = DatabaseReference(android.getReference())
    fun reference(path: String): DatabaseReference = DatabaseReference(android.getReference(path))
}

open class Query internal constructor(open val android: com.google.firebase.database.Query) {
    val valueEvents: Flow<DataSnapshot>
        get() = callbackFlow {
            val listener = object : ValueEventListener {
                override fun onDataChange(snapshot: NativeSnapshot) { trySend(DataSnapshot(snapshot)) }
                override fun onCancelled(error: DatabaseError) { close(error.toException()) }
            }
            android.addValueEventListener(listener)
            awaitClose { android.removeEventListener(listener) }
        }.buffer(Channel.UNLIMITED)

    fun orderByChild(path: String): Query = Query(android.orderByChild(path))
}

class DatabaseReference internal constructor(override val android: com.google.firebase.database.DatabaseReference) : Query(android) {
    val key: String? get() = android.key

    fun child(path: String) = DatabaseReference(android.child(path))

    fun push() = DatabaseReference(android.push())

    /** Every entry of [update] is a path under this reference; all are written in one step. */
    suspend fun updateChildren(update: Map<String, Any?>) =
        android.database.update(android.path, update.mapValues { FirebaseValues.encode(it.value) })

    suspend fun removeValue() = android.database.update(android.path, mapOf("" to null))

    fun onDisconnect() = OnDisconnect(android)

    suspend fun <T> runTransaction(strategy: KSerializer<T>, transactionUpdate: (currentData: T) -> T): DataSnapshot {
        // The update runs once, on the stored value; the real database may run it several times,
        // first on a local or null value, until the write holds.
        android.database.transact(android.path) { current ->
            FirebaseValues.encode(transactionUpdate(FirebaseValues.decode(strategy, current)), strategy)
        }
        return DataSnapshot(android.snapshot(android.database.read(android.path)))
    }
}

class OnDisconnect internal constructor(private val android: com.google.firebase.database.DatabaseReference) {
    /** Queued: written when this client's connection ends. */
    suspend fun setValue(value: Any?) = android.database.onDisconnect(android.path, FirebaseValues.encode(value))
}

class DataSnapshot internal constructor(val android: NativeSnapshot) {
    val key: String? get() = android.key
    val exists: Boolean get() = android.exists()
    val children: Iterable<DataSnapshot> get() = android.children.map { DataSnapshot(it) }

    inline fun <reified T> value(): T = value(serializer<T>())

    fun <T> value(strategy: DeserializationStrategy<T>): T = FirebaseValues.decode(strategy, android.value)
}

/** A value the server fills in when it stores the write: the time now, or the stored number plus a delta. */
@Serializable(with = ServerValueSerializer::class)
class ServerValue internal constructor(internal val nativeValue: Any) {
    override fun equals(other: Any?) = other is ServerValue && other.nativeValue == nativeValue
    override fun hashCode() = nativeValue.hashCode()
    override fun toString() = "ServerValue($nativeValue)"

    companion object {
        val TIMESTAMP: ServerValue get() = ServerValue(mapOf(".sv" to "timestamp"))
        fun increment(delta: Double) = ServerValue(mapOf(".sv" to mapOf("increment" to delta)))
    }
}

object ServerValueSerializer : KSerializer<ServerValue> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun serialize(encoder: Encoder, value: ServerValue) {
        val json = encoder as? JsonEncoder ?: throw SerializationException("ServerValue is written by the database encoder only")
        json.encodeJsonElement(FirebaseValues.toJson(value.nativeValue))
    }

    override fun deserialize(decoder: Decoder): ServerValue {
        val json = decoder as? JsonDecoder ?: throw SerializationException("ServerValue is read by the database decoder only")
        return ServerValue(FirebaseValues.fromJson(json.decodeJsonElement()) ?: throw SerializationException("null server value"))
    }
}
