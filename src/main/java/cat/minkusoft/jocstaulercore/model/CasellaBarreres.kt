/*
 * CasellaBarreres is an abstract cell where two pieces of one player form a barrier that other
 * pieces can't pass. On a repeated roll, as decided by ControladorParxis, a barrier whose piece
 * has destinations reports the controller's mandatory-open message. It requires the board
 * controller to be a ControladorParxis.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.ControladorParxis
import cat.minkusoft.jocstaulercore.model.controlador.Dau
import engine.shared.core.ui.resources.Message

abstract class CasellaBarreres : Casella() {

    /**
     * Worked example: two pieces of one player give true, two pieces of different players give
     * false, and one or three pieces give false.
     */
    protected open fun teBarrera() = fitxes.size == 2 && fitxes[0].jugador === fitxes[1].jugador

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun teMotiuObligatoriMoureFitxa(fitxa: Fitxa, numDau: List<Dau>): Message? {
        if (teBarrera()) {
            val ctrlBarrera = this.tauler!!.controlador as ControladorParxis
            if (ctrlBarrera.repetirTirada(numDau)) {
                if (fitxa.movimentsSegonsNumero(numDau[0].numeroTirat).teDestins()) {
                    return (tauler!!.controlador as ControladorParxis).msgMandatoryOpen()
                }
            }
        }
        return null
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        // A piece already on the cell may always leave it, even through its own barrier.
        if (fitxes.contains(fitxa)) return true
        return !teBarrera()
    }
}
