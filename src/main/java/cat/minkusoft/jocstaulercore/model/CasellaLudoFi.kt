/*
 * Ludo finish square that may grant an extra roll when a player's piece arrives.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.ControladorLudo
import e.a.a.c.t0.n as Strings

class CasellaLudoFi : CasellaFi() {

    override fun onFitxaAdded(fitxa: Fitxa) {
        // No reward when the square holds as many pieces as this player owns.
        if (fitxes.size != fitxa.jugador!!.fitxes.size) {
            val ludo = tauler?.controlador as? ControladorLudo
            if (ludo?.endAlsoPrice == true)//pots tornar a tirar
                fitxa.jugador!!.setPremiRepetirTirada(true, Strings.msg_you_award_ludo_end, Strings.msg_he_award_ludo_end)
        }
    }

}
