/*
 * Base for cells where two pieces of one player form a barrier that other pieces can't pass. A
 * piece already on the cell may always pass. With a barrier, the board controller is cast to
 * ControladorParxis, and a move is forced when repetirTirada accepts the dice and the first die
 * gives the piece destinations.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.controlador.ControladorParxis
import cat.minkusoft.jocstauler.model.controlador.Dau

abstract class CasellaBarreres : Casella() {


    //region moviment

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return if (fitxes.contains(fitxa)) true else !teBarrera()
    }


    //endregion end moviments

    //region genèric

    protected open fun teBarrera(): Boolean {
        // Exactly two pieces with the same owner; any other count never makes a barrier.
        return fitxes.size == 2 && fitxes[0].jugador === fitxes[1].jugador
    }


    //endregion



    //region  Regles genèriques


    override fun teMotiuObligatoriMoureFitxa(fitxa: Fitxa, numDau: List<Dau>): GameMessage? {
        if (teBarrera()) {
            val controladorParxis = tauler!!.controlador as ControladorParxis
            // The check uses only the first die's number to look for destinations.
            if (controladorParxis.repetirTirada(numDau) && fitxa.movimentsSegonsNumero(numDau[0].numeroTirat).teDestins())
            //si puc moure res llavors no
                return controladorParxis.msgMandatoryOpen()
        }
        return null

    }

    //endregion


}
