/*
 * A square in a Parxis-style game where rival pieces can be captured and two pieces of one player
 * can form a barrier. Several rules change when the controller is a ControladorParxis, depending
 * on its settings. getPuntuacio rates the square for a move, and podenMatar and potQuedarse decide
 * capture and entry. onFitxaAdding sends rival pieces home and rewards the arriving player.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.controlador.ControladorParxis

class CasellaNormal : CasellaBarreres() {
    /**
     * Barriers are refused only when a ControladorParxis disallows them on normal squares; any
     * other controller allows them.
     */
    private fun potFerBarrera(): Boolean {
        if (tauler!!.controlador is ControladorParxis &&
            !(tauler!!.controlador as ControladorParxis).barreresEnCasellaNormal()
        ) {
            return false
        }
        return true
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        var n = 0
        // Counts the player's own pieces. On the destination, any rival piece makes the move a
        // capture, while on the origin square rival pieces are skipped. Example: an origin square
        // with two own pieces scores normalBarrera unless the capture-two rule is on.
        for (f in fitxes) {
            if (f.jugador !== jugador) {
                if (casellaOrigen) continue
                return PuntuacioCasella.matant
            }
            n++
        }
        return if (casellaOrigen && n >= 2 || !casellaOrigen && n >= 1) {
            if (tauler!!.controlador is ControladorParxis && (tauler!!.controlador as ControladorParxis).mataDuesEnCasellaNormal()) {
                PuntuacioCasella.normal
            } else PuntuacioCasella.normalBarrera
        } else PuntuacioCasella.normal
    }

    // Rival pieces already here are sent home and the arriving player is rewarded
    override fun onFitxaAdding(fitxa: Fitxa) {
        // Walks the list from the end, so indices stay valid even if sending a piece home removes
        // it from fitxes.
        for (i in fitxes.indices.reversed()) {
            val f = fitxes[i]
            if (f.jugador !== fitxa.jugador) {
                tauler!!.getCasellaMortes(f.jugador!!.torn).addFitxa(f)
                // The reward, with value 20, is granted once for each rival sent home.
                fitxa.jugador!!.setPremiMoure(
                    20,
                    GameMessage.msg_you_award_parxis_eat,
                    GameMessage.msg_he_award_parxis_eat
                )
            }
        }
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return fitxes.size == 1 || fitxes.size == 2 && ((tauler!!.controlador is ControladorParxis) && (tauler!!.controlador as ControladorParxis).mataDuesEnCasellaNormal())
    }

    /**
     * A piece already here, or a square with fewer than two pieces, always allows entry. With two
     * pieces, only the first is checked: if it belongs to the entering player, entry is refused;
     * if it is a rival's, entry is allowed only under the capture-two rule.
     */
    override fun potQuedarse(fitxa: Fitxa): Boolean {
        if (fitxes.contains(fitxa)) {
            return true
        }
        if (fitxes.size < 2) {
            return true
        }
        if (fitxes.size == 2) {
            if (fitxes[0].jugador === fitxa.jugador) {
                return false
            }
            if ((tauler!!.controlador is ControladorParxis) && (tauler!!.controlador as ControladorParxis).mataDuesEnCasellaNormal()) {
                return true
            }
        }
        return false
    }

    override fun teBarrera(): Boolean {
        return if (!potFerBarrera()) false else super.teBarrera()
    }
}
