/*
 * Wraps Android Firebase Storage and exposes its root reference as a StorageReference.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

class FirebaseStorage(val android: com.google.firebase.storage.FirebaseStorage) {
    val reference = StorageReference(android.reference)
}
