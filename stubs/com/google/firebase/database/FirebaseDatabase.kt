// Stand-in for the Firebase Realtime Database Android SDK (com.google.firebase.database), which no
// registry serves: one in-memory JSON tree per process, shared with the dev.gitlive Kotlin API
// stand-in. Paths, children, push keys, multi-path updates, transactions, ordering by child, value
// listeners and server values ({".sv": "timestamp"} / increment) are resolved here.
package com.google.firebase.database

import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseDatabase private constructor() {
    // Immutable snapshots: every write copies the maps along its path, so a DataSnapshot keeps the
    // tree as it was when taken.
    private var root: Any? = mapOf(".info" to mapOf("serverTimeOffset" to 0L))
    private val listeners = CopyOnWriteArrayList<Registration>()
    private val onDisconnectWrites = LinkedHashMap<String, Any?>()
    private var lastPushTime = 0L
    private var pushCounter = 0L

    private class Registration(val query: Query, val listener: ValueEventListener) {
        var delivered: Any? = NOTHING
    }

    fun getReference(): DatabaseReference = DatabaseReference(this, emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, split(path))

    internal fun read(segments: List<String>): Any? = synchronized(this) { valueAt(root, segments) }

    /** Writes every path of [updates] (relative to [base]) in one step, then tells the listeners. */
    internal fun update(base: List<String>, updates: Map<String, Any?>) {
        synchronized(this) {
            for ((path, value) in updates) {
                val segments = base + split(path)
                root = setAt(root, segments, 0, resolve(normalize(value), valueAt(root, segments)))
            }
        }
        dispatch()
    }

    /** Runs [function] on the current value and stores its answer atomically; returns the new value. */
    internal fun transact(segments: List<String>, function: (Any?) -> Any?): Any? {
        val result = synchronized(this) {
            val current = valueAt(root, segments)
            val next = resolve(normalize(function(current)), current)
            root = setAt(root, segments, 0, next)
            next
        }
        dispatch()
        return result
    }

    internal fun onDisconnect(segments: List<String>, value: Any?) = synchronized(this) {
        onDisconnectWrites[segments.joinToString("/")] = value
    }

    /** The connection of this client ends: the writes queued by onDisconnect() are applied. */
    fun goOffline() {
        val writes = synchronized(this) { LinkedHashMap(onDisconnectWrites).also { onDisconnectWrites.clear() } }
        if (writes.isNotEmpty()) update(emptyList(), writes)
    }

    /**
     * The SDK's push keys are 8 time characters and 12 random ones, bumped by one within the same
     * millisecond. Here 4 counter characters and 8 random ones take their place, still 20 in all
     * and still in creation order.
     */
    internal fun pushKey(): String = synchronized(this) {
        val now = System.currentTimeMillis()
        if (now == lastPushTime) pushCounter++ else { lastPushTime = now; pushCounter = 0 }
        // 8 characters of time, 4 of a per-millisecond counter, 8 random: keys sort by creation
        val sb = StringBuilder()
        var t = now
        repeat(8) { sb.insert(0, PUSH_CHARS[(t % 64).toInt()]); t /= 64 }
        var c = pushCounter
        val counter = StringBuilder()
        repeat(4) { counter.insert(0, PUSH_CHARS[(c % 64).toInt()]); c /= 64 }
        sb.append(counter)
        repeat(8) { sb.append(PUSH_CHARS[random.nextInt(64)]) }
        sb.toString()
    }

    internal fun addListener(query: Query, listener: ValueEventListener) {
        listeners.add(Registration(query, listener))
        dispatch()
    }

    internal fun removeListener(query: Query, listener: ValueEventListener) {
        listeners.removeAll { it.listener === listener && it.query.path == query.path }
    }

    // Each listener is told the value at its path whenever it differs from what it was told last.
    private fun dispatch() {
        for (registration in listeners) {
            val snapshot = synchronized(this) {
                val value = valueAt(root, registration.query.path)
                if (registration.delivered != NOTHING && registration.delivered == value) null
                else {
                    registration.delivered = value
                    registration.query.snapshot(value)
                }
            }
            if (snapshot != null && listeners.contains(registration)) registration.listener.onDataChange(snapshot)
        }
    }

    companion object {
        private val NOTHING = Any()
        private const val PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
        private val random = java.util.Random()
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance

        internal fun split(path: String) = path.split('/').filter { it.isNotEmpty() }

        /** Keys as the database sorts them: integer keys first by value, then the rest as strings. */
        internal val KEY_ORDER = Comparator<String> { a, b ->
            val ia = a.toLongOrNull()
            val ib = b.toLongOrNull()
            when {
                ia != null && ib != null -> ia.compareTo(ib)
                ia != null -> -1
                ib != null -> 1
                else -> a.compareTo(b)
            }
        }

        internal fun valueAt(node: Any?, segments: List<String>): Any? {
            var current = node
            for (segment in segments) current = (current as? Map<*, *>)?.get(segment) ?: return null
            return current
        }

        private fun setAt(node: Any?, segments: List<String>, index: Int, value: Any?): Any? {
            if (index == segments.size) return value
            val map = TreeMap<String, Any?>(KEY_ORDER)
            (node as? Map<*, *>)?.forEach { (k, v) -> map[k as String] = v }
            val child = setAt(map[segments[index]], segments, index + 1, value)
            if (child == null) map.remove(segments[index]) else map[segments[index]] = child
            return if (map.isEmpty()) null else map
        }

        /** The stored form: maps without nulls, lists as maps keyed 0..n-1, whole numbers as Long. */
        internal fun normalize(value: Any?): Any? = when (value) {
            null -> null
            is Map<*, *> -> {
                val map = TreeMap<String, Any?>(KEY_ORDER)
                value.forEach { (k, v) -> normalize(v)?.let { map[k.toString()] = it } }
                if (map.isEmpty()) null else map
            }
            is List<*> -> normalize(value.withIndex().associate { it.index.toString() to it.value })
            is Array<*> -> normalize(value.toList())
            is Double -> if (value % 1.0 == 0.0 && Math.abs(value) < 9.0E15) value.toLong() else value
            is Float -> normalize(value.toDouble())
            is Number -> value.toLong()
            is String, is Boolean -> value
            is Enum<*> -> value.name
            else -> throw DatabaseException("Cannot store ${value.javaClass.name} in the database")
        }

        // Server values are replaced by what the server would store: the time now, or the sum.
        private fun resolve(value: Any?, current: Any?): Any? {
            if (value !is Map<*, *>) return value
            val sv = value[".sv"]
            if (sv != null) {
                if (sv == "timestamp") return System.currentTimeMillis()
                val delta = (sv as? Map<*, *>)?.get("increment") as? Number
                    ?: throw DatabaseException("Unknown server value $sv")
                return normalize(((current as? Number)?.toDouble() ?: 0.0) + delta.toDouble())
            }
            val map = TreeMap<String, Any?>(KEY_ORDER)
            value.forEach { (k, v) -> resolve(v, (current as? Map<*, *>)?.get(k))?.let { map[k as String] = it } }
            return map
        }
    }
}

class DatabaseException(message: String) : RuntimeException(message)

class DatabaseError private constructor(val code: Int, val message: String) {
    fun toException() = DatabaseException(message)
}

/**
 * This stub never calls onCancelled, since nothing is ever denied, whereas the SDK calls it when
 * reading the path is not permitted.
 */
interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}
