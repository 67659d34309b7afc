/*
 * Casella4inARow is one cell of a column in which a piece entering the column falls from cell to
 * cell, following getSeguent (the controller's posterior), until it reaches a cell it can stay on.
 * The controller is fetched from tauler on first use and cached, so the cell must already sit on a
 * board whose controller is a Controlador4inARow before any movement call. addMoviments recurses
 * down the column and records a move or a refusal. Adding a piece notifies the controller, and
 * each animation gets phases and sound effects scaled by the distance travelled.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.Controlador4inARow
import engine.shared.core.ui.resources.Message
import engine.shared.core.util.PointMath
import engine.shared.core.util.sound.EffectPlayer
import engine.shared.core.geometry.Point
import engine.shared.core.geometry.animation.Animation
import engine.shared.core.geometry.animation.Interpolator
import engine.shared.core.geometry.animation.Phase
import engine.shared.core.geometry.animation.Trajectory

open class Casella4inARow(val col: Int, val row: Int) : Casella() {
  /**
   * Cached controller; the lookup throws if tauler is null or if its controller is not a
   * Controlador4inARow.
   */
  private var controlador: Controlador4inARow? = null
  private fun controladorLazy(): Controlador4inARow{
    if (controlador==null) controlador = tauler!!.controlador as Controlador4inARow
    return controlador!!
  }
  open fun afegeixoCasellaIntermitja():Boolean = false

  /**
   * Falls through empty cells. If this cell and the next are both empty, it recurses into the next
   * one. It stops at the first empty cell whose next cell holds one piece or which has no next
   * cell. A full cell records that the piece can't stay.
   */
  override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa, aquestaEsCasellaOrigen: Boolean) {
    if (potQuedarse(fit)){
      deQuinesVinc.add(this)
      llistaMoviments.add(Moviment(fit, deQuinesVinc, 1))
    } else {
      if (potPassar(fit)){
        // The default is false, so each passed cell is left out of the path and the Moviment gets
        // only the cells gathered before the fall plus the landing cell.
        if (afegeixoCasellaIntermitja()) deQuinesVinc.add(this)
        // The next cell is non-null here. With no next cell, the elvis default of 1 makes
        // potQuedarse return true first, so this branch is never reached.
        getSeguent(null)!!.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, false)
      } else {
        llistaMoviments.informCantStay(this)
        llistaMoviments.add(Moviment(fit, Message.msg_cant_stay))
      }
    }
  }

  /**
   * Selecting any cell of a column redirects to that column's top cell.
   */
  override fun casellaSeleccioSecundaria(): Casella {
    return controladorLazy().superior(col)
  }

  override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
    return arrayOf(getSeguent(null) ?: return emptyArray())
  }

  override fun calAnalitzarMoviments(): Boolean {
    return false
  }

  /**
   * Worked example: a distance of 50 gives no extra phases. 200 adds only fullSeg, at 70% of the
   * trajectory duration. 400 adds both fullSeg and voladorSeg, the latter at 30%.
   */
  override fun createMovementInterpolator(pIni: Point, pFi: Point, casellaAnterior: Casella?, last: Boolean, fitxa: Fitxa?): Interpolator {
    val dist = PointMath.distance(pIni, pFi)
    val tray = Trajectory(dist)
    var fullSeg: Phase? = null
    if (dist>100) fullSeg =  Phase(tray.durada * 0.7f, 0.85f)
    var voladorSeg: Phase? = null
    if (dist>300) voladorSeg =  Phase(tray.durada * 0.3f, 0.93f)
    val anim = Animation(tray, fullSeg, voladorSeg)
    val duracio = anim.durada.toLong()
    // movement sound effects, placed counting back from the end of the animation
    if (fullSeg != null) {
      val type = EffectPlayer.Effect.MOV_FITXA
      anim.addEffect(type, duracio, 0.1f)
      if (voladorSeg != null) {
        // Effects go at the end, at the start of the flying phase, and one full-phase length
        // before that, placed counting back from the total duration.
        val inicVola = duracio-voladorSeg.durada.toLong()
        anim.addEffect(type, inicVola, 0.3f)
        anim.addEffect(type, inicVola-fullSeg.durada.toLong())
      } else {
        anim.addEffect(type, duracio-fullSeg.durada.toLong(), 0.5f)
      }
    } else {
      // A short move of 100 or less gets a single effect at the end.
      anim.addEffect(EffectPlayer.Effect.MOV_FITXA, duracio, 0.3f)
    }
    return anim
  }

  override fun podenMatar(fitxa: Fitxa): Boolean {
    return false
  }

  override fun potMartxar(fitxa: Fitxa): Boolean {
    return true
  }

  override fun potPassar(fitxa: Fitxa): Boolean {
    // A cell can be passed through only while it is empty.
    return fitxes.size==0
  }

  override fun potQuedarse(fitxa: Fitxa): Boolean {
    val editing = tauler?.controlador?.editing ?: false
    // Editing mode allows placement anywhere. Otherwise the cell must be empty and rest on a cell
    // holding exactly one piece, or have no next cell, which counts as 1.
    return (editing || (potPassar(fitxa) && (getSeguent(null)?.fitxes?.size ?: 1) == 1))
  }

  override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
    return PuntuacioCasella.normal
  }

  override fun getSeguent(jugador: Jugador?): Casella? {
    return controladorLazy().posterior(this)
  }

  override fun onFitxaAdded(fitxa: Fitxa) {
    controladorLazy().fitxaAdded(fitxa, this)
  }


}
