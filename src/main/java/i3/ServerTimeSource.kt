/*
 * Turns the callback clock query that subclasses implement into a suspending call for coroutine
 * code.
 */
package i3

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The realtime database server's clock, so that every device measures turns and presence against
 * the same time.
 */
abstract class ServerTimeSource {
    /** Answers [listener] with the server time in milliseconds. */
    abstract fun getServerTime(listener: (Long) -> Unit)

    /**
     * Suspends until the listener fires; a second call to the listener would throw, since a
     * continuation resumes only once.
     */
    suspend fun getServerTime(): Long = suspendCancellableCoroutine { cont -> getServerTime { cont.resume(it) } }
}
