/*
 * Builds a main-thread coroutine dispatcher backed by an asynchronous Handler, and falls back to
 * null if any step throws. The Handler is created through reflection so that it works across
 * Android API levels.
 */
package app.main

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.HandlerDispatcher

internal object AndroidDispatchers {
    val mainDispatcher: HandlerDispatcher? = try {
        val handler = createHandler(Looper.getMainLooper(), async = true)
        HandlerContext(handler)
    } catch (e: Throwable) {
        null
    }

    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (async) {
            // From API 28 the static createAsync method is used. Earlier versions use the
            // three-argument constructor with an async flag, and fall back to a plain Handler when
            // that constructor is absent.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            } else {
                val constructor: Constructor<Handler> = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                } catch (e: NoSuchMethodException) {
                    return Handler(looper)
                }
                constructor.newInstance(looper, null, true)
            }
        }
        // A request that is not async always gets a plain Handler.
        return Handler(looper)
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
