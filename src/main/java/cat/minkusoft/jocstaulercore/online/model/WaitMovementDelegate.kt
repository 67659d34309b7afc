/*
 * Keeps a player idle: rolling, moving and the stuck case all return false or null. The first of
 * these calls runs the waiting callback once.
 */
package cat.minkusoft.jocstaulercore.online.model

import cat.minkusoft.jocstaulercore.model.Moviment
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType

internal class WaitMovementDelegate(game: GameDefinitionAndTurns, originalType: PlayerType,toDoWhenWaiting: (() -> Unit)? ) : AbstractMovementDelegatAuxiliarOnline(game, originalType) {

    init {
        // Each new instance replaces the shared callback, even with null, so only the latest one
        // can run.
        WaitMovementDelegate.toDoWhenWaiting = toDoWhenWaiting
    }

    private fun runToDoWhenWaiting() {
        toDoWhenWaiting?.let {
            // The callback is cleared before it runs, so a call made from inside it does not run
            // it again.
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

    companion object  {
        // Shared by all instances; run at most once, then cleared
        private var toDoWhenWaiting: (() -> Unit)? = null
    }


    override fun reiniciar() {
        toDoWhenWaiting=null
    }



    override fun needBackground(): Boolean {
        return false
    }

    override fun sendMovementToControlador(): Boolean {
        return false
    }

    override fun tagradenElsDaus(): Boolean {
        return true
    }
}
