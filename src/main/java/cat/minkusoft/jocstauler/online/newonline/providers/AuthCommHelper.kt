/*
 * Exposes the Koin-provided AuthComm, resolved lazily on first access.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AuthCommHelper : KoinComponent {
    val authComm by inject<AuthComm>()
}
