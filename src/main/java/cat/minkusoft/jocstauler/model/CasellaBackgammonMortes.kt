/*
 * Holds one player's hit backgammon pieces. It keeps dead pieces only for its own turn, and its
 * next cell is always the board's start cell for that turn. Adding a piece here calls the
 * controller's unaFitxaHaMort. teMotiuObligatoriMoureFitxa always returns
 * msg_mandatory_open_backgammon for pieces on this cell.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.controlador.Dau

class CasellaBackgammonMortes(val torn: Int) : Casella(), ICasellaSortida {

    override fun teMotiuObligatoriMoureFitxa(fitxa: Fitxa, numDau: List<Dau>): GameMessage? {
        return GameMessage.msg_mandatory_open_backgammon
    }

    override fun getSeguent(jugador: Jugador?): Casella? {
        // A null player or any other turn throws, because only the owner's pieces may sit here.
        if (jugador == null || jugador.torn != torn) throw RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador")
        return tauler!!.getCasellaSortida(torn)
    }

    override var seguent: Casella?
        get() = super.seguent
        set(casella) {
            // Assigning seguent always throws, so the route stays fixed by getSeguent.
            throw RuntimeException("aquesta casella no se li pot definir manualment la seguent")
        }

    override fun esSortida(torn: Int): Boolean {
        return false
    }

    override fun guardaMortes(torn: Int): Boolean {
        return torn == this.torn
    }

    override fun guardaPosicio(): Boolean {
        return false
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        tauler!!.controlador.unaFitxaHaMort(fitxa)
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.preso
    }

}
