/*
 * Replays a player's recorded turn instead of asking for input. Rolls and moves are taken in order
 * from the PlayerTurn whose playerTurn matches the player's torn, with currentSubRoll and
 * currentSubMovement as cursors. onRollDice writes the next roll onto the dice, generateMovement
 * rebuilds the move at the cursor, and movimentFinalitzat advances that cursor. While the game
 * still waits for the online side, both hooks hold off and no move goes to the controller. Because
 * the matched turn is cached, reiniciar or resetTurn must run before another turn is replayed.
 */
package cat.minkusoft.jocstaulercore.online.model

import cat.minkusoft.jocstaulercore.model.Moviment
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType

import e.a.a.c.t0.n
import e.a.a.e.k.b_2
import e.a.a.e.k.j_2

internal class RepeateMovementDelegate(game: GameDefinitionAndTurns, originalType: PlayerType) : AbstractMovementDelegatAuxiliarOnline(game, originalType) {

    private var currentTurn : PlayerTurn? = null
    private var currentSubRoll: Int =0
    private var currentSubMovement: Int =0
    private var sendMovementToControlador: Boolean=false

    internal var handler: j_2 =b_2.b.b()

    private fun currentPlayerTurn(): PlayerTurn? {
        if (currentTurn == null) {
        // Only the first matching turn is used, and it stays cached until a reset.
        currentTurn = game.turns!!.find { it.playerTurn==jugador.torn }
        }
        return currentTurn
    }

    override fun generateMovement(): Moviment?
    {
        println( "RepeateMovement - generateMovement")
        if (game.isWaitingForOnlineToTakeTurn(true)) {
            println("is waiting")
            sendMovementToControlador=false
            return null
        }
        sendMovementToControlador = true
        val turn = currentPlayerTurn()
        var mov: Moviment?=null
        // A skipped turn uses up every dice, so the turn ends with a timeout message move.
        if (game.skipTurn?.takeIf { it==jugador.torn } != null) {
            for (dau in jugador.daus) {
                dau.utilitzat = true
            }
            mov = Moviment(null, n.msg_lose_time_by_turn)
            mov.setUtilitzantTotsDaus(true)
        } else {

            // A missing turn, a cursor past the recorded moves, or an entry with no squares each
            // give a can't-move message instead of a move.
            if (turn == null || currentSubMovement >= turn.movements.size || turn.movements[currentSubMovement].squares.isNullOrEmpty()) {
                println("currentSubMovement>= turn.getMovements().size()")
                mov = Moviment(null, n.msg_he_cant_move_any)
            } else {
                mov = turn.movements[currentSubMovement]?.generateMovement(jugador)
            }
        }
        return mov
    }

    override fun movimentFinalitzat(mov: Moviment?)
    {
        // The cursor stays put only when mov is null and the recorded entry has squares. In every
        // other case it moves on.
        if (mov != null || currentPlayerTurn()?.movements?.getOrNull(currentSubMovement)?.squares?.isNullOrEmpty() != false)
        {
            currentSubMovement++
        }
    }

    override fun onNoPotMoureCap(): Boolean {
        if (originalType!= PlayerType.TYPE_HUMAN && originalType!= PlayerType.TYPE_ONLINE) {
            return true
        }
        // Human and online originals report true only when a recorded turn exists for this player.
        return game.turns!!.any { it.playerTurn==jugador.torn }
    }

    override fun onRollDice(): Boolean {
        jugador.resetMoviments()

        if (game.isWaitingForOnlineToTakeTurn(true)) {
            jugador.w(true)
            return false
        } else {

            val turn = currentPlayerTurn()

            if (turn != null && currentSubRoll < turn.rolls.size) {

                val roll = turn.rolls.get(currentSubRoll)
                currentSubRoll++
                println("roll recuperat del jugador amb torn ${jugador.torn}")
                // Each recorded roll must hold at least one value per dice.
                for (i in 0 until jugador.daus.size) {
                    println("dau $i: ${roll.get(i)}")
                    jugador.daus[i].numero = roll.get(i)
                }
            }
        }

        return true
    }

    override fun reiniciar() {
        currentTurn = null
        currentSubRoll = 0
        currentSubMovement = 0
        this.sendMovementToControlador= false
    }

    /**
     * Unlike reiniciar, this leaves sendMovementToControlador as it is.
     */
    internal fun resetTurn() {
        currentSubRoll = 0
        currentSubMovement = 0
        currentTurn=null
    }


    override fun sendMovementToControlador(): Boolean {
        return sendMovementToControlador
    }

    override fun tempsAbansTirarDaus(): Long? {
        return if (jugador.o()) 0L else null
    }

    override fun tempsMoventDaus(): Long? {
        return if (jugador.o()) 0L else null
    }

    override fun needBackground(): Boolean {
        return false
    }

    override fun tagradenElsDaus(): Boolean {
        return true
    }
}
