/*
 * CasellaBackgammonMortes holds one player's captured pieces. Each piece added is reported to the
 * controller through unaFitxaHaMort. Its next cell is always the board's exit cell for its turn,
 * and both ways of setting seguent throw, so the link can't be changed. Only the owning player may
 * ask for the next cell. Every piece here gets msg_mandatory_open_backgammon as its reason to be
 * moved.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.Dau
import engine.shared.core.ui.resources.Message

class CasellaBackgammonMortes internal constructor(val torn: Int) : Casella(), ICasellaSortida {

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

    override fun potPassar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return true
    }

    /**
     * Reading uses the base value, and any assignment throws.
     */
    override var seguent: Casella?
        get() = super.seguent
        set(casella) {
            throw RuntimeException("aquesta casella no se li pot definir manualment la seguent")
        }

    override fun getSeguent(jugador: Jugador?): Casella? {
        // A null player also throws, because only pieces of this turn are expected here.
        if (jugador == null || jugador.torn != torn) {
            throw RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador")
        }
        return tauler!!.getCasellaSortida(torn)
    }

    override fun setSeguent(casella: Casella?) {
        throw RuntimeException("aquesta casella no se li pot definir manualment la seguent")
    }

    override fun teMotiuObligatoriMoureFitxa(fitxa: Fitxa, numDau: List<Dau>): Message? {
        return Message.msg_mandatory_open_backgammon
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.preso
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        tauler!!.controlador.unaFitxaHaMort(fitxa)
    }
}
