/*
 * Models a 4-in-a-row cell where a placed piece cascades from cell to cell. addMoviments asks
 * potQuedarse, and when the piece can't stop here it recurses into the cell posterior returns. The
 * piece therefore keeps moving until it reaches a cell whose next cell is absent or holds exactly
 * one piece. Neighbours come from the board's Controlador4inARow, resolved lazily on first use, so
 * tauler must be set before any move or selection query. Long moves get extra slow animation
 * phases and sounds, and each added piece is reported back to the controller.
 */
package cat.minkusoft.jocstauler.model

import app.board.FloatPoint
import app.boardgames.resources.GameMessage
import app.bridge.SoundFacade.SoundEffect
import anim.MovementInterpolator
import anim.Phase
import anim.Speed
import anim.Timeline
import app.result.MathUtils
import cat.minkusoft.jocstauler.model.controlador.Controlador4inARow

open class Casella4inARow(val col : Int, val row : Int) : Casella() {


    private var controlador: Controlador4inARow? = null
        get() {
            // Resolved only once; tauler!! throws before the cell is on a board, and the cast
            // fails for any other controller type.
            if (field == null) {
                val tauler = tauler
                field = tauler!!.controlador as Controlador4inARow
            }
            return field
        }


    //region Moviment


    override fun calAnalitzarMoviments(): Boolean {
        return false
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        // Edit mode lets any piece stop. Otherwise this cell must be empty and the next cell must
        // be missing or hold exactly one piece.
        return tauler?.controlador?.editing == true
                || potPassar(fitxa) && getSeguent(null).let { seg -> seg == null || seg.fitxes == null || seg.fitxes.size == 1 }
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return fitxes.size == 0
    }

    open fun afegeixoCasellaIntermitja(): Boolean {
        return false
    }

    override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa, aquestaEsCasellaOrigen: Boolean) {
        if (potQuedarse(fit)) {
            deQuinesVinc.add(this)
            // Stopping ends the chain; the move uses every cell collected on the way plus this
            // one.
            llistaMoviments.add(Moviment(fit, deQuinesVinc, 1))
        } else if (potPassar(fit)) {
            if (afegeixoCasellaIntermitja()) deQuinesVinc.add(this)
            // Recurses with the same path list, so the walk ends only at a stop or can't-stay
            // result; throws if there is no next cell.
            getSeguent(null)!!.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, false)
        } else {
            // An occupied cell: it is recorded, and a move carrying the can't-stay message is
            // added instead of a path.
            llistaMoviments.informCantStay(this)
            llistaMoviments.add(Moviment(fit, GameMessage.msg_cant_stay))
        }
    }
    //endregion

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        val seg = getSeguent(null)
        // A single step is just the next cell, or nothing past the last one.
        return if (seg != null) arrayOf(seg) else arrayOf()
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.normal
    }

    override fun casellaSeleccioSecundaria(): Casella? {
        return controlador!!.superior(col)
    }

    override fun getSeguent(jugador: Jugador?): Casella? {
        return controlador!!.posterior(this)
    }


    override fun createMovementInterpolator(pIni: FloatPoint, pFi: FloatPoint, casellaAnterior: Casella?, last: Boolean, fitxa: Fitxa?): MovementInterpolator {
        val distance = MathUtils.distanceBetween(pIni, pFi)
        val speed = Speed(distance)

        // longer distances get extra slower phases
        val firstPhase: Phase?
        firstPhase = if (distance > 100f) Phase(0.7f * speed.duration(), 0.85f) else null
        var secondPhase: Phase? = null
        if (distance > 300f) run {
            secondPhase = Phase(0.3f * speed.duration(), 0.93f)
        }

        val mi = Timeline(speed, firstPhase, secondPhase)
        var g = mi!!.duration().toLong()

        // Sounds are placed backward from the end: the last at the full duration, each earlier one
        // a phase duration sooner.
        if (firstPhase != null) {
            mi!!.addSound(SoundEffect.MOV_FITXA, g, 0.1f)
            if (secondPhase != null) {
                g -= secondPhase.duration().toLong()
                mi!!.addSound(SoundEffect.MOV_FITXA, g, 0.3f)
                g -= firstPhase.duration().toLong()
                mi!!.addSound(SoundEffect.MOV_FITXA, g)
            } else {

                g -= firstPhase.duration().toLong()
                mi!!.addSound(SoundEffect.MOV_FITXA, g, 0.5f)
            }

        } else {

            mi!!.addSound(SoundEffect.MOV_FITXA, g, 0.3f)
        }
        return mi!!
    }


    override fun onFitxaAdded(fitxa: Fitxa) {
        // Every piece landing here is passed to the controller together with this cell.
        controlador!!.fitxaAdded(fitxa, this)
    }

}
