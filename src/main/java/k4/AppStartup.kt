/*
 * Gives the process a fresh Koin container bound to the application context; it must run before
 * the feature setups load their modules into it.
 */
package k4

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** Starts Koin for the application; the feature setups then load their modules into it. */
object AppStartup {
    @JvmStatic
    fun initialize(context: Context) {
        // A new application (as each test run under Robolectric makes) gets a new container.
        stopKoin()
        startKoin { androidContext(context.applicationContext) }
    }
}
