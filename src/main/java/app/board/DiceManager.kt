/*
 * Keeps one die per player and drives their rolling and displayed values for the board view. An
 * initial roll starts a loop that rescheduled itself on each tick: it gives a new number to the
 * first rolling die until no die is rolling or the game is paused, and it can also press the dice
 * of every rolling player after a delay. A later roll instead repaints and queues the end-of-roll
 * sound. All these callbacks share one lazily created handler. Read-only properties work out, from
 * the die map and the controller's current player, the number to show, a vibration offset and
 * whether only one usable die remains.
 */
package app.board

import app.bridge.CalcListener
import app.bridge.HandlerFacade
import app.bridge.OptionsFacade
import app.bridge.SoundFacade
import app.bridge.SoundFacade.SoundEffect
import app.result.MathUtils
import app.result.UiScale
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.controlador.Dau
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual

class DiceManager(private val tauler: BoardViewController) {
    /**
     * The map is keyed by player, so adding a second die for the same player replaces the first
     * one.
     */
    private val dices: MutableMap<Jugador, Dau> = HashMap()

    private object SchedulerProvider : () -> CalcListener {
        override fun invoke() = HandlerFacade.createHandler()
    }
    /**
     * The handler is created on the first scheduled tick, not when the object is built.
     */
    private val scheduler by lazy(SchedulerProvider)

    /**
     * This point is updated in place by setXY, so anyone holding a reference to it sees later
     * changes.
     */
    val position = FloatPoint()

    private val rollRodantsAction: () -> Unit = {
        for (dau in dices.values) {
            // Calls premerDaus on the owner of every die that is still rolling when this runs.
            if (dau.isRodant) dau.jugador.premerDaus()
        }
    }

    private val rerollAction: () -> Unit = { this.tryRollRodants() }

    fun getDiceMap(): Map<Jugador, Dau> = dices

    fun addDau(dau: Dau) {
        dices[dau.jugador] = dau
    }

    fun rollDaus(initialRoll: Boolean, allRodants: Boolean) {
        if (initialRoll) {
            // A delay of 0 queues the first reroll step on the handler instead of running it
            // inline.
            scheduler.onTick(rerollAction, 0)
            if (allRodants)
                // Fires after a delay of UiScale.getDistanceXL(), so the reroll loop runs that
                // long before the rolling players are pressed.
                scheduler.onTick(rollRodantsAction, UiScale.getDistanceXL().toLong())
        } else {
            tauler.requestRepaint()
            // The repaint happens now, and the end-of-roll sound is queued after a delay of 100.
            scheduler.onTick(ShowFiDauEffect, 100)
        }
    }

    private fun tryRollRodants() {
        // Only the first rolling die gets a new number on each tick, and the break means each tick
        // queues at most one next tick. The loop ends once no die is rolling or the controller is
        // paused.
        for (dau in dices.values) {
            if (dau.isRodant && !tauler.tauler.controlador.isPausat) {
                dau.nouNumero(true)
                tauler.requestRepaint()
                scheduler.onTick(rerollAction, UiScale.getFixedSize().toLong())
                break
            }
        }
    }

    val currentMove: Int
        get() {
            var jugadorActual = tauler.tauler.controlador.jugadorActual
            var dau = dices[jugadorActual]
            // If the current player has no die, the first die in the map is used and its owner is
            // treated as the current player; the map must not be empty here.
            if (dau == null) {
                dau = dices.values.toTypedArray()[0]
                jugadorActual = dau.jugador
            }
            // utilitzat es true si s'ha gastat el moviment
            if (jugadorActual != null && jugadorActual.premiMoure > 0) {
                // es true si S'HA GASTAT
                if (jugadorActual.daus.size != 2 || !(jugadorActual.daus[0].isUtilitzat xor jugadorActual.daus[1].isUtilitzat))
                    return jugadorActual.premiMoure
                else if (dau.isUtilitzat)
                    return jugadorActual.premiMoure
            }
            return dau.numeroVisible
        }


    val remainingTime: Float
        // fer vibrar els daus en el temps restant
        get() {
            // With dice vibration turned off, the offset is always 0.
            if (!OptionsFacade.isDiceVibration()) return 0f
            var l: Long = 0
            for (dau in dices.values) {
                // no mirar el temps rodant del dau del jugador virtual
                l = if (dau.jugador is JugadorVirtual)
                    0
                else
                    dau.getHoraEsperantDaus()
                if (l != 0L) break
            }
            if (l == 0L) return 0f
            // A cycle progress p becomes 20p−10, so p=0 gives −10, 0.5 gives 0 and 1 gives 10.
            val progress = 20 * MathUtils.cycleProgress(l, 250, true) - 10
            return progress
        }
    val positionX: Float
        get() = position.x
    val positionY: Float
        get() = position.y


    val isOnlyDauLeft: Boolean
        get() {
            if (dices.size == 1 && !dices.values.isEmpty()) {
                val dau0 = dices.values.iterator().next()
                // només un joc te un dau i a mes ha de ser el del jugador actual
                if (dau0.jugador === tauler.tauler.controlador.jugadorActual) {
                    // Returns whether this die is used as soon as the player owns another die that
                    // is unused; if every other die is used, or there is none, the result is
                    // false.
                    for (dau in dau0.jugador.daus) if (dau !== dau0 && !dau.isUtilitzat) return dau0.isUtilitzat
                }
            }
            return false
        }

    fun onPlayerDiceClicked(jug: Jugador) {
        // In editing mode a click clears the move and repeat bonuses and steps the player's first
        // tracked die through 1..6 instead of rolling.
        if (tauler.tauler.controlador.editing) {
            jug.premiMoure = 0
            jug.setPremiRepetirTirada(false)
            val firstOrNull = jug.daus.firstOrNull() { it in dices.values  }
            if (firstOrNull != null)
                // (n % 6) + 1 turns 6 into 1 and any other n into n+1.
                firstOrNull.setNumero((firstOrNull.numeroVisible % 6) + 1)
            return
        }
        jug.premerDaus()
    }

    fun setXY(point: FloatPoint?) {
        if (point == null) {
            // A null point leaves the position unchanged and only writes a log line.
            println("null PointF on Dau.setXY")
        } else {
            position.x = point.x
            position.y = point.y
        }
    }

    fun hasDau(jug: Jugador): Boolean {
        return dices.isNotEmpty() && dices[jug] != null
    }


    private object ShowFiDauEffect : () -> Unit {
        override fun invoke() {
            SoundFacade.playEffect(SoundEffect.FI_DAU, 1.0f)
        }
    }

    companion object
}
