/*
 * Exposes the Topics API as a ListenableFuture behind an abstract type whose only subclass is
 * private, so callers get an instance through create. create asks TopicsManager for a manager and
 * wraps it in TopicsProviderImpl, which runs the suspending getTopics call in a coroutine and
 * turns the Deferred into a future.
 */
package ads.topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import concurrent.ListenableFuture
import futures.asListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsProvider internal constructor() {

    /**
     * Requests the topics described by [topicsRequest].
     *
     * @return A future with the response of the Topics API.
     */
    abstract fun getTopicsAsync(topicsRequest: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

    private class TopicsProviderImpl(private val mTopicsManager: TopicsManager) : TopicsProvider() {

        override fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> {
            // Each call builds a new scope on the Default dispatcher, so getTopics runs off the
            // calling thread.
            return CoroutineScope(Dispatchers.Default).async {
                mTopicsManager.getTopics(request)
            }.asListenableFuture()
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): TopicsProvider? {
            // When obtain yields null, create returns null and callers must handle a missing
            // provider.
            val topicsManager = TopicsManager.obtain(context)
            return topicsManager?.let {
                // Use the Topics API here, only if not null
                TopicsProviderImpl(it)
            }
        }
    }
}
