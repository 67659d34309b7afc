// Stand-in for Cloud Firestore's Android SDK (com.google.firebase.firestore), which no registry
// serves: collections of documents in this process, with ordering, range filters, limits, dotted
// field updates and increments. Objects are stored and read back through their kotlinx.serialization
// serializers (the app's stored classes are @Serializable).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import dev.gitlive.firebase.database.FirebaseValues
import kotlinx.serialization.serializer
import java.util.Random
import java.util.TreeMap

/**
 * Holds collections in memory as id-sorted field maps and answers with finished tasks; the real
 * SDK talks to the Firestore service and finishes them later.
 */
class FirebaseFirestore private constructor() {
    internal val collections = HashMap<String, TreeMap<String, Map<String, Any?>>>()
    private val random = Random()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    internal fun documents(collection: String) = collections.getOrPut(collection) { TreeMap() }

    internal fun newId(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..20).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    enum class Code { INVALID_ARGUMENT, NOT_FOUND }
}

class FieldValue private constructor(internal val increment: Long) {
    companion object {
        @JvmStatic
        fun increment(l: Long) = FieldValue(l)
    }
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collection: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val order: Pair<String, Direction>? = null,
    private val limit: Long? = null,
) {
    enum class Direction { ASCENDING, DESCENDING }

    /**
     * A later orderBy replaces the earlier one here; in Firestore each adds a further sort key.
     */
    fun orderBy(field: String, direction: Direction) = Query(firestore, collection, filters, field to direction, limit)

    fun limit(limit: Long) = Query(firestore, collection, filters, order, limit)

    fun whereLessThan(field: String, value: Any) = where(field) { compare(it, value) < 0 }

    fun whereGreaterThan(field: String, value: Any) = where(field) { compare(it, value) > 0 }

    /**
     * Values of another type still match here, a number counting as below any string; a Firestore
     * range filter matches only values of the filter's type.
     */
    private fun where(field: String, test: (Any) -> Boolean) =
        Query(firestore, collection, filters + { doc -> fieldValue(doc, field)?.let { v -> comparable(v) && test(v) } ?: false }, order, limit)

    fun get(): Task<QuerySnapshot> {
        val docs = synchronized(firestore) { firestore.documents(collection).entries.toList() }
            .filter { entry -> filters.all { it(entry.value) } }
        val ordered = order?.let { (field, direction) ->
            val byField = Comparator<Map.Entry<String, Map<String, Any?>>> { a, b -> compare(fieldValue(a.value, field)!!, fieldValue(b.value, field)!!) }
            // Fields that are neither number nor string drop out here; Firestore keeps them,
            // sorted by type.
            docs.filter { fieldValue(it.value, field)?.let { v -> comparable(v) } ?: false }
                .sortedWith(if (direction == Direction.DESCENDING) byField.reversed() else byField)
        } ?: docs
        val limited = limit?.let { ordered.take(it.toInt()) } ?: ordered
        return Tasks.forResult(QuerySnapshot(limited.map { QueryDocumentSnapshot(it.key, it.value) }))
    }

    internal companion object {
        fun fieldValue(doc: Map<String, Any?>?, field: String): Any? =
            field.split('.').fold(doc as Any?) { node, part -> (node as? Map<*, *>)?.get(part) }

        private fun comparable(v: Any) = v is Number || v is String

        private fun compare(a: Any, b: Any): Int = when {
            a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
            a is String && b is String -> a.compareTo(b)
            a is Number -> -1
            else -> 1
        }
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, collection: String) : Query(firestore, collection) {
    fun document(documentPath: String) = DocumentReference(firestore, collection, documentPath)

    fun add(data: Any): Task<DocumentReference> {
        val ref = document(firestore.newId())
        synchronized(firestore) { firestore.documents(collection)[ref.id] = toDocument(data) }
        return Tasks.forResult(ref)
    }

    private fun toDocument(data: Any): Map<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        return FirebaseValues.encode(data) as? Map<String, Any?>
            ?: throw IllegalArgumentException("A document must be an object, not ${data.javaClass.name}")
    }
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, private val collection: String, val id: String) {
    fun get(): Task<DocumentSnapshot> =
        Tasks.forResult(DocumentSnapshot(id, synchronized(firestore) { firestore.documents(collection)[id] }))

    fun delete(): Task<Void> {
        synchronized(firestore) { firestore.documents(collection).remove(id) }
        return Tasks.forResult(null)
    }

    fun update(field: String, value: Any?): Task<Void> = update(mapOf(field to value))

    /** Each key is a field path (a.b.c); a FieldValue.increment adds to the number stored there. */
    fun update(data: Map<String, Any?>): Task<Void> = synchronized(firestore) {
        val docs = firestore.documents(collection)
        var doc = docs[id] ?: return Tasks.forException(
            FirebaseFirestoreException("No document to update: $collection/$id", FirebaseFirestoreException.Code.NOT_FOUND))
        for ((field, value) in data) {
            val stored = if (value is FieldValue) {
                // A stored 2.5 is cut to 2 before adding, so incrementing by 1 gives 3; Firestore
                // adds in floating point and gives 3.5.
                val old = Query.fieldValue(doc, field) as? Number
                (old?.toLong() ?: 0L) + value.increment
            } else FirebaseValues.encode(value)
            doc = setField(doc, field.split('.'), stored)
        }
        docs[id] = doc
        Tasks.forResult(null)
    }

    private fun setField(node: Map<String, Any?>?, path: List<String>, value: Any?): Map<String, Any?> {
        val map = LinkedHashMap(node ?: emptyMap())
        map[path[0]] = if (path.size == 1) value else setField(map[path[0]] as? Map<String, Any?>, path.drop(1), value)
        return map
    }
}

open class DocumentSnapshot internal constructor(val id: String, internal val data: Map<String, Any?>?) {
    fun exists() = data != null

    open fun <T> toObject(valueType: Class<T>): T? =
        data?.let { @Suppress("UNCHECKED_CAST") (FirebaseValues.decode(serializer(valueType), it) as T) }
}

class QueryDocumentSnapshot internal constructor(id: String, data: Map<String, Any?>) : DocumentSnapshot(id, data) {
    override fun <T> toObject(valueType: Class<T>): T = super.toObject(valueType)!!
}

class QuerySnapshot internal constructor(val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    override fun iterator() = documents.iterator()
}
