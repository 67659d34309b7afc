/*
 * Stands in for a player's moves while the game waits: it never produces a move, never sends one
 * to the controller, and reports that it likes the dice. The first call to generateMovement,
 * onNoPotMoureCap or onRollDice runs the stored callback once.
 */
package cat.minkusoft.jocstauler.online.model

import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.controlador.PlayerType

class WaitMovementDelegate(
    game: GameDefinitionAndTurns,
    originalType: PlayerType,
    private var toDoWhenWaiting: (() -> Unit)?
) : AbstractMovementDelegatAuxiliarOnline(game, originalType) {
    /**
     * The field is cleared before the callback runs, so it fires at most once, even if the
     * callback calls back into one of these hooks.
     */
    private fun runToDoWhenWaiting() {
        toDoWhenWaiting?.let {
            toDoWhenWaiting = null
            it()
        }
    }

    override fun generateMovement(): Moviment? {
        runToDoWhenWaiting()
        return null
    }

    override fun onNoPotMoureCap(): Boolean {
        runToDoWhenWaiting()
        return false
    }

    override fun onRollDice(): Boolean {
        runToDoWhenWaiting()
        return false
    }

    override fun tagradenElsDaus(): Boolean {
        return true
    }

    override fun needBackground(): Boolean {
        return false
    }

    /**
     * After a reset, no later hook can fire the callback.
     */
    override fun reiniciar() {
        toDoWhenWaiting = null
    }

    override fun sendMovementToControlador(): Boolean {
        return false
    }
}
