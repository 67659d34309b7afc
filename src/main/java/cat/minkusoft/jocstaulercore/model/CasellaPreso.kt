/*
 * Models a player's jail square, one per torn, from which a piece leaves only when the ParxÍs
 * controller allows opening with the rolled number. Leaving always goes to the board's exit square
 * for this torn, which getSeguent supplies. addMoviments puts one entry per piece in the caller's
 * move list, and an entry with a message when the piece is blocked. Each piece that arrives is
 * reported dead to the controller through onFitxaAdding.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.ControladorParxis
import cat.minkusoft.jocstaulercore.model.controlador.ControladorParxis2daus
import cat.minkusoft.jocstaulercore.model.controlador.Dau

import engine.core.lib.text.messages.Message

open class CasellaPreso(val torn: Int) : Casella(), ICasellaSortida {

    /**
     * The next square comes from getSeguent, so the setter always throws and board setup can't
     * link it by hand.
     */
    override var seguent: Casella?
        get() = super.seguent
        set(casella) {
            throw RuntimeException("aquesta casella no se li pot definir manualment la seguent")
        }

    override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa, aquestaEsCasellaOrigen: Boolean) {
        if (!(tauler!!.controlador as ControladorParxis)
                .potObrir(numero)) {
            // Without an allowed opening number the piece still gets an entry, carrying the
            // msg_only_five message instead of a path.
            llistaMoviments.add(Moviment(fit,Message.msg_only_five))
        } else {//hem tret 5
            if (fit.jugador?.torn == torn) {
                val seguent = getSeguent(fit.jugador)!!
                if (seguent.potQuedarse(fit)) {
                    // The path is this square, then the exit square, appended to the caller's
                    // deQuinesVinc list that the Moviment then holds.
                    deQuinesVinc.add(this)
                    deQuinesVinc.add(seguent)
                    val moviment = Moviment(fit, deQuinesVinc)
                    if (tauler!!.controlador is ControladorParxis2daus) {
                        // With the two-dice controller, leaving by way of both dice marks the move
                        // as using all dice.
                        if ((tauler!!.controlador as ControladorParxis2daus).sortintAmbDosDaus()) {
                            moviment.utilitzantTotsDaus = true
                        }
                    }
                    llistaMoviments.add(moviment)
                } else
                    llistaMoviments.add(Moviment(fit,Message.msg_full))
            } else {
                // A piece of another turn skips getSeguent, which throws for any player but this
                // square's torn.
                llistaMoviments.add(Moviment(fit, null))
            }
        }
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.preso
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return true
    }

    override fun esSortida(torn: Int): Boolean {
        return false
    }

    override fun guardaMortes(torn: Int): Boolean {
        return this.torn == torn//Que guardi les meues mortes
    }

    override fun guardaPosicio(): Boolean {
        return true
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

    override fun onFitxaAdding(fitxa: Fitxa) {
        tauler!!.controlador.unaFitxaHaMort(fitxa)
    }

    override fun quantesFalten(torn: Int): Int {
        // The distance is 5 for leaving plus what the exit square reports for this torn; if the
        // exit reports 60, the result is 65.
        return 5 + getSeguent(torn)!!.quantesFalten(torn)
    }

    override fun teMotiuObligatoriMoureFitxa(fitxa: Fitxa, numDau: List<Dau>): Message? =
        if((tauler!!.controlador as ControladorParxis).obligatObrir() && getSeguent(fitxa.jugador)!!.potQuedarse(fitxa))
            Message.msg_mandatory_open
        else null

    override fun getSeguent(jugador: Jugador?): Casella? {
        if (jugador == null || jugador.torn != torn)
            throw RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador")
        return tauler!!.getCasellaSortida(torn)
    }
}
