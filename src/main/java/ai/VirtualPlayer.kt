/*
 * Drives a computer player's turn through timer callbacks held by one shared CalcListener.
 * tirarDaus schedules rollCallback, or runs it at once when remote; it then waits for the roll to
 * be stopped and starts the move search. nextMoveCallback asks the strategy for a move, on a
 * background calculator when the strategy needs one. finishMoveCallback hands the move to the
 * controlador only once both the search and, for a local player, the moveCallback timer have
 * finished. The volatile flags and the shared lock let cancelMove discard a search that is still
 * running.
 */
package ai

import app.bridge.CalcListener
import app.bridge.HandlerFacade
import app.result.UiScale
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual

class VirtualPlayer
/**
 * Creadora de la classe
 * @param id Id del jugador
 * @param text Text del jugador
 */
    (torn: Int, nom: String?, totalDaus: Int) : JugadorVirtual(torn, nom, totalDaus) {

    private var strategy: AbstractPlayer? = null
    @Volatile
    private var rolling = false
    @Volatile
    private var moveInProgress = false
    @Volatile
    private var pendingMoviment: Moviment? = null
    @Volatile
    private var cancelled = false
    private var remote = false
    // Set only by the moveCallback timer. For a local player, finishMoveCallback needs this flag
    // and moveInProgress together, so whichever of the two finishes last sends the move.
    private var diceRolled = false
    private var waiting = false

    // Built on first use, and every timer and result reset in this class goes through this one
    // handler.
    private val lazyControl: CalcListener by lazy {
        HandlerFacade.createHandler()
    }

    private val rollCallback = object : () -> Unit {
        override fun invoke() {
            val t = tauler ?: return
            val c = t.controlador ?: return
            if (c.isPausat) {
                return
            }
            val g = strategy
            // With no strategy the dice are always started; otherwise the strategy decides.
            if (g == null || g.engegarDaus()) {
                engegarDaus()
            }
            if (strategy != null) {
                val g = strategy
                // A false answer from the strategy ends the callback, leaving the move state as it
                // was.
                if (g != null && !g.onRollDice()) {
                    return
                }
            }
            pendingMoviment = null
            moveInProgress = false
            resetMoviments()
            if (remote) {
                scheduleRoll()
            } else {
                // A local player arms the stop timer before searching, so the dice stop after
                // moveTime even if the search takes longer.
                control.onTick(stopCallback, moveTime)
                scheduleMove()
            }
        }
    }
    private val stopCallback = object : () -> Unit {
        override fun invoke() {
            scheduleRoll()
        }
    }
    private val moveCallback = object : () -> Unit {
        override fun invoke() {
            diceRolled = true
            finishMoveCallback.invoke()
        }
    }
    private val finishMoveCallback = object : () -> Unit {
        override fun invoke() {
            if (remote || diceRolled) {
                if (moveInProgress) {
                    diceRolled = false
                    moveInProgress = false
                    val g = strategy
                    // Move and flags are cleared even when the strategy keeps the move, so it is
                    // never sent twice.
                    if (g != null && g.sendMovementToControlador()) {
                        if (remote) {
                            val m = pendingMoviment
                            tauler?.controlador?.movimentFinalitzat(m)
                        } else {
                            val m = pendingMoviment
                            tauler?.controlador?.movimentIndicat(m)
                        }
                    }
                    pendingMoviment = null
                }
            }
        }
    }
    private val control: CalcListener
        get() {
            return lazyControl
        }

    private val nextMoveCallback = object : () -> Unit {
        override fun invoke() {
            val t = tauler ?: return
            val c = t.controlador ?: return
            if (c.isPausat) {
                return
            }
            if (rolling) {
                cancelMove()
                return
            }
            rolling = true
            cancelled = false
            cancelFlag.setEnabled(false)
            if (!moveInProgress) {
                pendingMoviment = strategy?.generateMovement()
            }
            // Takes the same lock as cancelMove: if cancelled was set during generation, the move
            // is left unmarked and never sent.
            synchronized(this@VirtualPlayer) {
                rolling = false
                if (cancelled) {
                    return
                }
                moveInProgress = true
            }
            if (remote) {
                finishMoveCallback.invoke()
            } else {
                control.onStart(finishMoveCallback)
            }
        }
    }

    private fun scheduleMove() {
        // A remote player, or a strategy that needs no background work, searches on the current
        // thread.
        if (remote || strategy?.needBackground() != true) {
            nextMoveCallback.invoke()
        } else {
            HandlerFacade.bindCalculator(nextMoveCallback)
        }
    }

    private fun scheduleRoll() {
        waiting = false
        // When the game is paused or stopping is not allowed, the stop is retried through
        // stopCallback after a medium duration, so this polls until it can stop.
        if (tauler?.controlador?.isPausat != true && tauler?.controlador?.permetrePararDauAi == true) {
            pararDaus()
        } else {
            control.onTick(stopCallback, (UiScale.getDurationMedium()).toLong())
        }
    }

    override fun moureFitxa() {
        // Starts a search only when none is running or waiting to be sent.
        if (!rolling && !moveInProgress) {
            scheduleMove()
        }
        if (!remote && !diceRolled) {
            control.onTick(moveCallback, (UiScale.getDurationShort() / 2).toLong())
        }
    }

    /**
     * Retorna l'strategy del jugador virtual
     * @return l'strategy o null si no en te
     */
    var movementDelegate: AbstractPlayer?
        get() = strategy
        set(g) {
            this.strategy = g
            // Links the strategy back to this player so it can read its state.
            g?.`jugador` = this
        }

    val isWaiting: Boolean
        get() {
            return waiting
        }
    val cancelFlag = FlagHolder()

    /**
     * Stops the pending timers and any move search, as when the game is paused.
     */
    fun pause() {
        cancelMove()
    }

    override fun reiniciar() {
        super.reiniciar()
        pendingMoviment = null
        rolling = false
        moveInProgress = false
        diceRolled = false
        strategy?.reiniciar()
        control.onResult(null)
    }

    val isRemote: Boolean
        get() {
            return remote
        }

    // Also clears the handler's result, then waits for a running search for at most 10 dispatch
    // calls before dropping the pending move.
    fun cancelMove() {
        control.onResult(null)
        synchronized(this) {
            cancelled = true
        }
        cancelFlag.setEnabled(true)
        if (rolling) {
            var count = 0
            while (rolling && count < 10) {
                HandlerFacade.dispatch(200)
                count++
            }
        }
        moveInProgress = false
        pendingMoviment = null
    }

    override fun tagradenElsDaus(): Boolean {
        if (tauler?.controlador?.isOnline == true) {
            return true
        }
        // Always true online, with no strategy, or with a background strategy; otherwise both the
        // parent and the strategy must agree, and a null answer counts as true.
        if (strategy == null || strategy?.needBackground() == true) {
            return true
        }
        var ret = super.tagradenElsDaus()
        if (ret) {
            ret = strategy?.tagradenElsDaus() != false
        }
        return ret
    }

    override fun tirarDaus() {
        // Reset so the next move waits for a fresh moveCallback.
        diceRolled = false
        if (remote) {
            rollCallback.invoke()
            return
        }
        control.onEnd(rollCallback)
        control.onEnd(stopCallback)
        control.onTick(rollCallback, rollDuation)
    }

    fun setWaiting(b: Boolean) {
        waiting = b
    }

    fun setRemote(b: Boolean) {
        remote = b
    }

    val rollDuation: Long
        get() {
            // Example: if the strategy returns 500, both the roll and the move last 500; with a
            // null answer, the roll falls back to the short duration and the move to the medium
            // one.
            return if (strategy?.tempsMoventDaus() != null) {
                strategy!!.tempsMoventDaus()!!
            } else {
                ((UiScale.getDurationShort()).toLong())
            }
        }

    val moveTime: Long
        get() {
            return if (strategy?.tempsMoventDaus() != null) {
                strategy!!.tempsMoventDaus()!!
            } else {
                (UiScale.getDurationMedium()).toLong()
            }
        }

}
