package cat.minkusoft.jocstauler.online.newonline.providers

class NotificationProviderComm : OnlineAbstractProviderComm() {

    suspend fun registerDevice() {
        getAuth().loggedUserUid?.let { uid ->
            val token = getDeviceToken()
            // The token entry is written through onDisconnect, so it is only set when this client
            // disconnects.
            database
                .child(deviceTokenPath(uid, token!!))
                .onDisconnect()
                .setValue(getDeviceTokenValue())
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
