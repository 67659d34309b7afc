/*
 * Wraps an Android Firebase Storage reference so that each Task-based operation becomes a suspend
 * function; child returns a new wrapper and leaves this one unchanged.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import kotlinx.coroutines.tasks.await

class StorageReference(val android: com.google.firebase.storage.StorageReference) {
    fun child(pathString: String): StorageReference{
        return StorageReference(android.child(pathString))
    }

    suspend fun delete(){
        android.delete().await()
    }

    suspend fun getDownloadUrl(): String{
        return android.downloadUrl.await().toString()
    }

    suspend fun putBytes(bytes: ByteArray){
        android.putBytes(bytes).await()
    }

}
