// Stand-in for Cloud Storage for Firebase's Android SDK (com.google.firebase.storage), which no
// registry serves: objects are files under the temporary folder, and a download URL is the file's URI.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File

/**
 * Files stand for stored objects and tasks come back finished; the real putBytes returns an
 * UploadTask that reports progress.
 */
class FirebaseStorage private constructor() {
    internal val root = File(System.getProperty("java.io.tmpdir"), "firebase-storage")

    val reference: StorageReference get() = StorageReference(this, "")

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance() = instance
    }
}

class StorageException(message: String) : Exception(message)

class StorageReference internal constructor(private val storage: FirebaseStorage, private val path: String) {
    private val file get() = File(storage.root, path)

    fun child(pathString: String) = StorageReference(storage, listOf(path, pathString.trim('/')).filter { it.isNotEmpty() }.joinToString("/"))

    fun putBytes(bytes: ByteArray): Task<Void> = try {
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        Tasks.forResult(null)
    } catch (e: java.io.IOException) {
        Tasks.forException(StorageException("Upload failed: ${e.message}"))
    }

    fun delete(): Task<Void> =
        if (file.isFile && file.delete()) Tasks.forResult(null)
        else Tasks.forException(StorageException("Object does not exist at location."))

    val downloadUrl: Task<Uri> get() =
        if (file.isFile) Tasks.forResult(Uri.fromFile(file))
        else Tasks.forException(StorageException("Object does not exist at location."))
}
