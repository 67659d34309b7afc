/*
 * Adds one Koin module to a container that must already be started by AppStartup.initialize. The
 * module declares the server clock, the online ids callback, a permissions controller and the
 * three online providers, each as a single shared instance. The clock and ids-callback lambdas run
 * lazily on first injection; only fragmentResolver is called at once.
 */
package i3

import app.permission.FragmentResolver
import app.permission.PermissionsController
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm
import cat.minkusoft.jocstauler.online.newonline.providers.NotificationProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

/** Declares the online layer's shared services in Koin; the app hands in its platform parts. */
class OnlineSetup {
    companion object {
        fun configure(
            serverTimeSource: () -> ServerTimeSource,
            onlineIdsCallback: () -> OnlineIdsCallback,
            fragmentResolver: () -> FragmentResolver,
        ) {
            // Made now, so it sees the activities from the first one on.
            val resolver = fragmentResolver()
            loadKoinModules(module {
                single { serverTimeSource() }
                single { onlineIdsCallback() }
                single { PermissionsController(resolver) }
                single { AuthComm() }
                single { NotificationProviderComm() }
                single { OnlineActiveGamesProviderComm() }
            })
        }
    }
}
