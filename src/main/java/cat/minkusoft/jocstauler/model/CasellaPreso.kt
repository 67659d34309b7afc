package cat.minkusoft.jocstauler.model

import cat.minkusoft.jocstauler.model.controlador.ControladorParxis
import cat.minkusoft.jocstauler.model.controlador.ControladorParxis2daus
import cat.minkusoft.jocstauler.model.controlador.Dau
import app.boardgames.resources.GameMessage

/**
 * En aquesta casella hi van els preso quan maten la fitxa.
 * <br></br>
 * Característiques:
 * <ul>
 * <li>Només se'n pot sortir cap a la casella de sortida del jugador del seu torn.</li>
 * <li>Quan la fitxa està a la casella, no es pot matar.</li>
 * </ul>
 */
open class CasellaPreso(
    /**
     * Torn del jugador.
     */
    val torn: Int
) : Casella(), ICasellaSortida {

    /**
     * The exit square is resolved per player through the board, so a fixed successor is refused
     * with an exception.
     */
    override var seguent: Casella?
        get() = super.seguent
        set(casella) {
            throw RuntimeException("aquesta casella no se li pot definir manualment la seguent")
        }

    override fun podenMatar(fitxa: Fitxa) = false


    override fun esSortida(torn: Int) = false


    override fun guardaMortes(torn: Int): Boolean {
        return this.torn == torn
    }


    override fun guardaPosicio() = true


    /**
     * Each piece entering this square is reported to the controller as a death, so the square is
     * only to be used for captured pieces.
     */
    override fun onFitxaAdding(fitxa: Fitxa) {
        tauler!!.controlador.unaFitxaHaMort(fitxa)
    }


    override fun potMartxar(fitxa: Fitxa) = true


    override fun potPassar(fitxa: Fitxa) = true

    /**
     * Retorna la casella on va el jugador disposat a sortir.
     * @param jugador Jugador que vol sortir
     * @throws RuntimeException si el jugador no és el del torn d'aquesta casella.
     */
    override fun getSeguent(jugador: Jugador?): Casella? {
        // A null player or one from another turn is rejected, because only this square's own
        // player can ever have pieces here.
        if (jugador == null || jugador.torn != torn) {
            throw RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador")
        } else {
            return tauler!!.getCasellaSortida(torn)
        }
    }


    override fun potQuedarse(fitxa: Fitxa) = true

    /**
     * Distance counts as the distance from this player's exit square plus 5.
     */
    override fun quantesFalten(torn: Int): Int {
        val c = getSeguent(torn)
        return c!!.quantesFalten(torn) + 5
    }


    override fun teMotiuObligatoriMoureFitxa(fitxa: Fitxa, numDau: List<Dau>): GameMessage? {
        // Opening is only forced when the controller requires it and the exit square can still
        // take this piece.
        if ((tauler!!.controlador as ControladorParxis).obligatObrir()) {
            val seguent = getSeguent(fitxa.jugador)
            if (seguent!!.potQuedarse(fitxa)) {
                return GameMessage.msg_mandatory_open
            }
        }

        return null
    }

    // Bloqueja el moviment si no es pot obrir
    override fun addMoviments(
        llistaMoviments: MovimentFitxaList,
        deQuinesVinc: MutableList<Casella>,
        numero: Int, fit: Fitxa,
        aquestaEsCasellaOrigen: Boolean
    ) {
        val controlador = tauler!!.controlador as ControladorParxis
        // When no opening is possible with this roll, the piece gets a move carrying the only-five
        // message and stays where it is.
        if (!controlador.potObrir(numero)) { // No es pot obrir per cap ficxa, es deixa la fitxa on era i no es pot tirar :D.
            llistaMoviments.add(
                Moviment(
                    fit,
                    GameMessage.msg_only_five
                )
            )
        } else { // es pot intentar obrir
            // A piece of another turn gets a move with no message and no path.
            if (fit.jugador != null && fit.jugador!!.torn == torn) {
                val seguent = getSeguent(fit.jugador)!!
                if (seguent.potQuedarse(
                        fit
                    )
                ) {
                    // The path is this square followed by the exit square, appended to the
                    // caller's list.
                    deQuinesVinc.add(this)
                    deQuinesVinc.add(seguent)
                    val moviment = Moviment(
                        fit,
                        deQuinesVinc
                    )
                    // With two dice, leaving may consume both dice, and the move is marked as
                    // using all of them.
                    if (tauler!!.controlador is ControladorParxis2daus) {
                        if ((tauler!!.controlador as ControladorParxis2daus).sortintAmbDosDaus()) {
                            moviment.isUtilitzantTotsDaus = true
                        }
                    }
                    llistaMoviments.add(moviment)
                } else {
                    llistaMoviments.add(
                        Moviment(
                            fit,
                            GameMessage.msg_full
                        )
                    )
                }
            } else {
                llistaMoviments.add(Moviment(fit, null as GameMessage?))
            }
        }
    }


    override fun getPuntuacio(
        jugador: Jugador,
        casellaOrigen: Boolean
    ): PuntuacioCasella? {
        return PuntuacioCasella.preso
    }
}
