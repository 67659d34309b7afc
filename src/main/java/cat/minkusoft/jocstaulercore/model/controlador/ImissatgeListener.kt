package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.missatges.Missatge

/**
 * Notified when a message is added.
 */
interface ImissatgeListener {
    /**
     * Quan s'afegeix un missatge, ja sigui des del servidor o local
     * @param misatge Missatge afegit
     */
    fun missatgeAfegit(misatge: Missatge)
}
