/*
 * Lazily wraps the Firebase SDK storage instance once and returns that same wrapper on every call.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

private val singleton by lazy {
    // Fully qualified, because the bare name FirebaseStorage refers to the wrapper class.
    val storage = com.google.firebase.storage.FirebaseStorage.getInstance()
    FirebaseStorage(storage)
}
fun getFireBaseStorageInstance(): FirebaseStorage {
    return singleton
}
