/*
 * Replays a recorded player turn instead of asking for input. It finds the PlayerTurn whose
 * playerTurn equals the player's torn. Each onRollDice call copies the next recorded roll onto the
 * dice, and each generateMovement call decodes the current recorded movement; movimentFinalitzat
 * then advances the movement cursor. While the game is waiting for the online side, neither method
 * uses up any part of the record. resetTurn or reiniciar must clear the cursors and the cached
 * turn before another turn is replayed.
 */
package cat.minkusoft.jocstauler.online.model

import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.controlador.PlayerType

import app.boardgames.resources.GameMessage

import app.bridge.CalcListener
import app.bridge.HandlerFacade

class RepeateMovementDelegate(game: GameDefinitionAndTurns, originalType: PlayerType) : AbstractMovementDelegatAuxiliarOnline(game, originalType) {
    private var currentSubRoll = 0
    private var currentSubMovement = 0
    private var currentTurn: PlayerTurn? = null
    /**
     * The first match is cached and reused until resetTurn or reiniciar clears it; if no recorded
     * turn matches, this returns null and lookups repeat.
     */
    private fun currentPlayerTurn(): PlayerTurn? { //recuperem els moviments actuals segons el torn
        if (currentTurn == null) {
            for (pt in game.turns!!) {
                if (pt.playerTurn == jugador.torn) {
                    currentTurn = pt
                    break
                }
            }
        }
        return currentTurn
    }

    /**
     * Tells the controller, through sendMovementToControlador, whether the last generateMovement
     * call produced a move; it is false while waiting.
     */
    private var sendMovementToControlador = false
    override fun generateMovement(): Moviment? {
        println("RepeateMovement - generateMovement")
        if (game.isWaitingForOnlineToTakeTurn(true)) {
            println("is waiting")
            sendMovementToControlador = false
            return null
        }
        sendMovementToControlador = true
        val pt = currentPlayerTurn()
        var m: Moviment? = null
        // When skipTurn names this player, every die is marked used and a lose-time move that uses
        // all dice is returned, whatever the record says.
        if (game.skipTurn != jugador.torn) {
            // A missing turn, an exhausted movement list, or a movement with no squares all become
            // a "can't move" Moviment.
            if (pt == null || currentSubMovement >= pt.movements.size || pt.movements[currentSubMovement].squares == null || pt.movements[currentSubMovement].squares!!.isEmpty()) {
                println("currentSubMovement>= turn.getMovements().size()")
                m = Moviment(null, GameMessage.msg_he_cant_move_any)
            } else {
                m = try {
                    pt.movements[currentSubMovement].generateMovement(jugador)
                } catch (e: IndexOutOfBoundsException) {
                    println("movement refers to a piece, square or die that does not exist")
                    Moviment(null, GameMessage.msg_he_cant_move_any)
                }
            }
        } else {
            for (dau in jugador.daus) dau.setUtilitzat(true)
            m = Moviment(null, GameMessage.msg_lose_time_by_turn)
            m.isUtilitzantTotsDaus = true
        }
        return m
    }

    internal fun resetTurn() {
        currentSubRoll = 0
        currentSubMovement = 0
        currentTurn = null
    }

    override fun movimentFinalitzat(m: Moviment?) {
        // A null result while the current recorded movement still has squares leaves the cursor
        // where it is, so the same movement is decoded again.
        if (m == null) {
            val pt = currentPlayerTurn()
            val subM = pt?.movements?.getOrNull(currentSubMovement)
            if (subM?.squares != null && !subM.squares!!.isEmpty()) return
        }
        currentSubMovement++
    }

    override fun onNoPotMoureCap(): Boolean {
        // Human and online original types report true only if some recorded turn exists for this
        // torn; any other type always reports true.
        return if (originalType == PlayerType.TYPE_HUMAN || originalType == PlayerType.TYPE_ONLINE) {
            var found = false
            for (pt in game.turns!!) {
                if (pt.playerTurn == jugador.torn) {
                    found = true
                    break
                }
            }
            found
        } else {
            true
        }
    }

    override fun onRollDice(): Boolean {
        // Returns false and marks the player waiting while online play is pending; otherwise it
        // returns true.
        jugador.resetMoviments()
        return if (game.isWaitingForOnlineToTakeTurn(true)) {
            jugador.setWaiting(true)
            false
        } else {
            val pt = currentPlayerTurn()
            var roll: IntArray
            // Once the recorded rolls run out, the dice keep their current values; extra values on
            // either side are ignored because only the shorter length is copied.
            if (pt != null && currentSubRoll < pt.rolls.size) {
                roll = pt.rolls[currentSubRoll]
                currentSubRoll++
                println("roll recuperat del jugador amb torn " + jugador.torn)
                for (i in 0 until minOf(jugador.daus.size, roll.size)) {
                    println("dau $i: " + roll[i])
                    jugador.daus[i].setNumero(roll[i])
                }
            }
            true
        }
    }

    override fun tempsAbansTirarDaus(): Long? {
        // Remote players roll with no delay; null is returned for everyone else.
        return if (jugador.isRemote) 0L else null
    }

    override fun tempsMoventDaus(): Long? {
        return if (jugador.isRemote) 0L else null
    }

    override fun tagradenElsDaus(): Boolean {
        return true
    }

    override fun needBackground(): Boolean {
        return false
    }

    public override fun reiniciar() {
        currentTurn = null
        currentSubRoll = 0
        currentSubMovement = 0
        sendMovementToControlador = false
    }

    override fun sendMovementToControlador(): Boolean {
        return sendMovementToControlador
    }

    internal var handler: CalcListener

    init {
        handler = HandlerFacade.createHandler()
    }
}
