/*
 * Notified with each message as it is added.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.missatges.Missatge

interface ImissatgeListener {
    fun missatgeAfegit(missatge: Missatge)
}
