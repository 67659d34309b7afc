package cat.minkusoft.jocstauler.online.newonline.providers

class NotificationProviderComm : OnlineAbstractProviderComm() {

    suspend fun registerDevice() {
        getAuth().loggedUserUid?.let { uid ->
            val token = getDeviceToken()
            // Written now (through onDisconnect it was only queued for when this client
            // disconnects, and a sign-out's removal was undone then).
            database.updateChildren(mapOf(deviceTokenPath(uid, token!!) to getDeviceTokenValue()))
        }
    }

    suspend fun unregisterDevice() {
        getAuth().loggedUserUid?.let { uid ->
            runCatching { getDeviceToken() }.let { res ->
                res.exceptionOrNull()?.printStackTrace()
                res.onSuccess {
                    database.child(deviceTokenPath(uid, it!!)).removeValue()
                }
            }
        }
    }
}
