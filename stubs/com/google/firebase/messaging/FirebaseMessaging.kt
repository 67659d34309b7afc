// Stand-in for Firebase Cloud Messaging's Android SDK (com.google.firebase.messaging), which no
// registry serves: this install's token, and the service base class that messages are handed to.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * One token per process here; the real token comes from the messaging service and can be renewed.
 */
class FirebaseMessaging private constructor() {
    private val installToken = UUID.randomUUID().toString().replace("-", "")

    /** The registration token of this install; the same on every call. */
    val token: Task<String> get() = Tasks.forResult(installToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

class RemoteMessage(val data: Map<String, String>)

abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}
}
