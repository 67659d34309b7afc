/*
 * CasellaBackgammonGuardades is one player's bear-off cell, the end of the track for the turn
 * stored in torn. It has no next cell and scores as fi. Its addMoviments checks bearing-off rules
 * against all of the player's pieces first. It records a refusal Moviment on the first offending
 * piece and stops, and only when every check passes does it add the move into this cell.
 */
package cat.minkusoft.jocstaulercore.model

import engine.shared.core.ui.resources.Drawable
import engine.shared.core.ui.resources.Message

class CasellaBackgammonGuardades internal constructor(internal var torn: Int) : Casella(), ICasellaFi {

    override fun esFi(torn: Int): Boolean {
        return torn == this.torn
    }

    override fun getSeguent(jugador: Jugador?): Casella? {
        return null
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return true
    }

    override fun afegirPuntPrincipalAlDestiPair(): Boolean {
        return true
    }

    /**
     * Only the owning turn may measure distance here; for it the distance is 0.
     */
    override fun quantesFalten(torn: Int): Int {
        if (torn != this.torn) {
            throw RuntimeException("Aquest jugador no hauria de contar en aquesta cassella")
        }
        return 0
    }

    override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa, aquestaEsCasellaOrigen: Boolean) {
        val jugador = fit.jugador!!
        // The return inside forEach is a non-local return from addMoviments, so the first piece
        // outside the inner quadrant ends move generation with a single refusal.
        jugador.fitxes.forEach {
            if (it.casella is CasellaBackgammon) {
                val cas = it.casella as CasellaBackgammon
                if (!cas.isQuadreInterior(it.jugador!!)) {
                    llistaMoviments.add(Moviment(it, Message.msg_last_quadrant))
                    return
                }
            }
        }
        // When numero is positive, a piece may bear off only if no own piece is further back. For
        // example, if the moving piece needs 3 and another needs 5, the move is refused with
        // msg_last_or_exact. When numero is 0 or less this check is skipped.
        if (numero>0) {
            val faltenFit = fit.casella!!.quantesFalten(fit.jugador!!)
            fit.jugador!!.fitxes.forEach {
                if (it.casella is CasellaBackgammon) {
                    val cas = it.casella as CasellaBackgammon
                    val faltenEst = cas.quantesFalten(it.jugador!!)
                    if (faltenEst>faltenFit) {
                        llistaMoviments.add(Moviment(it, Message.msg_last_or_exact))
                        return
                    }
                }
            }
        }
        deQuinesVinc.add(this)
        llistaMoviments.add(Moviment(fit, deQuinesVinc))
    }

    override fun drawableResaltaDesti(movimentMultiple: Boolean): Drawable {
        return if (movimentMultiple) Drawable.casella_backgammon_guardades_suma_daus else Drawable.casella_backgammon_guardades
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.fi
    }
}
