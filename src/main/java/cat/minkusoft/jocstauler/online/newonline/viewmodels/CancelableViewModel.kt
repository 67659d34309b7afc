/*
 * Gives view models a scope and cancel(), which stops every coroutine launched in it.
 * defaultScopeForIos uses SupervisorJob, so one child failing spares the others, on
 * Main.immediate.
 */
package cat.minkusoft.jocstauler.online.newonline.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class CancelableViewModel(val scope: CoroutineScope) {

    fun cancel() {
        scope.cancel()
    }

    companion object {
        fun defaultScopeForIos() : CoroutineScope {
            return CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        }
    }
}
