// Stand-in for the Firebase Realtime Database Android SDK: Query, DatabaseReference and DataSnapshot
// over the in-memory tree of FirebaseDatabase.
package com.google.firebase.database

open class Query internal constructor(
    internal val database: FirebaseDatabase,
    internal val path: List<String>,
    private val orderByChild: List<String>? = null,
) {
    fun orderByChild(path: String): Query = Query(database, this.path, FirebaseDatabase.split(path))

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addListener(this, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = database.removeListener(this, listener)

    internal fun snapshot(value: Any?): DataSnapshot {
        val children = (value as? Map<*, *>)?.keys?.map { it as String } ?: emptyList()
        val order = orderByChild ?: return DataSnapshot(path.lastOrNull(), value, children)
        val byChild = Comparator<String> { a, b ->
            compareValues(FirebaseDatabase.valueAt((value as Map<*, *>)[a], order), FirebaseDatabase.valueAt(value[b], order))
        }.thenComparing(FirebaseDatabase.KEY_ORDER)
        return DataSnapshot(path.lastOrNull(), value, children.sortedWith(byChild))
    }

    companion object {
        // Ordering of child values: missing, false, true, numbers, strings, then objects
        private fun rank(v: Any?) = when (v) { null -> 0; false -> 1; true -> 2; is Number -> 3; is String -> 4; else -> 5 }

        private fun compareValues(a: Any?, b: Any?): Int {
            val ra = rank(a)
            val rb = rank(b)
            if (ra != rb) return ra.compareTo(rb)
            return when (a) {
                is Number -> a.toDouble().compareTo((b as Number).toDouble())
                is String -> a.compareTo(b as String)
                else -> 0
            }
        }
    }
}

class DatabaseReference internal constructor(database: FirebaseDatabase, path: List<String>) : Query(database, path) {
    val key: String? get() = path.lastOrNull()

    fun child(pathString: String) = DatabaseReference(database, path + FirebaseDatabase.split(pathString))

    fun push() = child(database.pushKey())
}

/**
 * Children keyed 0, 1, 2 and so on stay a map in this stub, whereas the SDK gives such children
 * back as a list.
 */
class DataSnapshot internal constructor(
    val key: String?,
    /** The stored value: String, Boolean, Long, Double or a map of children. */
    val value: Any?,
    private val childKeys: List<String>,
) {
    fun exists() = value != null

    val children: Iterable<DataSnapshot> get() =
        childKeys.map { DataSnapshot(it, (value as Map<*, *>)[it], ((value[it] as? Map<*, *>)?.keys?.map { k -> k as String }) ?: emptyList()) }

    /**
     * Here only numbers convert, and any other value must already be of the class asked for, or
     * DatabaseException is thrown. The SDK also builds a plain Java object from a map by its
     * fields.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? = when {
        value == null -> null
        valueType == java.lang.Double.TYPE || valueType == java.lang.Double::class.java -> (value as? Number)?.toDouble() as T?
        valueType == java.lang.Long.TYPE || valueType == java.lang.Long::class.java -> (value as? Number)?.toLong() as T?
        valueType.isInstance(value) -> value as T
        else -> throw DatabaseException("Cannot convert ${value.javaClass.name} to ${valueType.name}")
    }
}
