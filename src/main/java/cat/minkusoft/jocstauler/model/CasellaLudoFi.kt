/*
 * Awards a repeat roll when a piece enters this end square while the Ludo controller's
 * endAlsoPrice flag is set.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.controlador.ControladorLudo

class CasellaLudoFi : CasellaFi() {

    override fun onFitxaAdded(fitxa: Fitxa) {
        // No reward once the square holds as many pieces as the player owns, e.g. the fourth of
        // four.
        if (fitxes.size!=fitxa.jugador!!.fitxes.size
            && (tauler?.controlador as? ControladorLudo)?.endAlsoPrice == true) {
            fitxa.jugador!!.setPremiRepetirTirada(true, GameMessage.msg_you_award_ludo_end, GameMessage.msg_he_award_ludo_end)
        }
    }

}
