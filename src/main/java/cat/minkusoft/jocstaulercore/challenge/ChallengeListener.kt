/*
 * Records a challenge game's first move and final result in ChallengeDbData while a Controlador
 * plays it, and hands each change to ChallengeListenerImplementation to be saved. Call listen
 * first, so that it receives move, player-change, player-finished and undo events. Moves build up
 * the first move until the first player change marks it ended; an undo before that clears it. A
 * result is written only while finished() is false, so the first finishing event sets it.
 */
package cat.minkusoft.jocstaulercore.challenge

import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.Moviment
import cat.minkusoft.jocstaulercore.model.controlador.Controlador
import cat.minkusoft.jocstaulercore.model.controlador.IUndoListener
import cat.minkusoft.jocstaulercore.model.controlador.IfitxaMogudaListener
import cat.minkusoft.jocstaulercore.model.controlador.IjugadorAcabatListener
import cat.minkusoft.jocstaulercore.model.controlador.IjugadorActualCanviatListener
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual

class ChallengeListener(private val challengeDbData: ChallengeDbData, private val implementation: ChallengeListenerImplementation) : IfitxaMogudaListener, IjugadorActualCanviatListener, IjugadorAcabatListener, IUndoListener {

    /**
     * The result is set on the data object before both are passed on, so the object that gets
     * saved already carries it.
     */
    private fun saveAndSendResult(result: ChallengeDbData.Result) {
        challengeDbData.setResult(result)
        implementation.saveResultToDbAndSendToFirestore(challengeDbData, result)
    }

    override fun beforeFitxaMoguda(controlador: Controlador, moviment: Moviment?, torn: Int) {}

    override fun fitxaMoguda(controlador: Controlador, moviment: Moviment?) {
        // Null moves are skipped, and once the first move has ended no further moves are added to
        // it.
        if (!challengeDbData.isFirstMoveEnded && moviment != null) {
            challengeDbData.addMoveToFirstMove(moviment)
            implementation.saveFirstMoveToDb(challengeDbData.idChallenge, challengeDbData.firstMove)
        }
    }

    fun listen(controlador: Controlador) {
        controlador.addFitxaMogudaListener(this)
        controlador.addJugadorActualCanviatListener(this)
        controlador.addJugadorHaAcabatListener(this)
        controlador.setUndoListener(this)
    }

    /**
     * Any player change ends the first move, whichever players are involved; the flag means the
     * save runs only once.
     */
    override fun onJugadorCanviat(controlador: Controlador, nouJugador: Jugador?, jugadorAnterior: Jugador?) {
        if (!challengeDbData.isFirstMoveEnded) {
            challengeDbData.isFirstMoveEnded = true
            implementation.saveFirstMoveEndedToDbAndSendToFirestore(challengeDbData)
        }
    }

    override fun onUndo() {
        // After the first move has ended, an undo leaves the recorded first move as it is.
        if (!challengeDbData.isFirstMoveEnded) {
            challengeDbData.firstMove = null
            // In memory the first move becomes null, but an empty string is saved.
            implementation.saveFirstMoveToDb(challengeDbData.idChallenge, "")
        }
    }

    /**
     * If no result is recorded by this point, the game counts as a tie.
     */
    override fun partidaAcabada() {
        if (!challengeDbData.finished())
            saveAndSendResult(ChallengeDbData.Result.Tie)
    }

    override fun unJugadorHaAcabat(jug: Jugador) {
        if (!challengeDbData.finished()) {
            // Throws if the player has no tauler.
            val posicioJugadorAraAcaba = jug.tauler!!.controlador.posicioJugadorAraAcaba(jug)
            // Position 0 gives a tie. At position 1, a non-virtual player wins and a
            // JugadorVirtual loses; any other position reverses this, so a JugadorVirtual at
            // position 2 wins.
            val result = when (posicioJugadorAraAcaba) {
                0 -> ChallengeDbData.Result.Tie
                1 -> if (jug !is JugadorVirtual) ChallengeDbData.Result.Win else ChallengeDbData.Result.Lose
                else -> if (jug is JugadorVirtual) ChallengeDbData.Result.Win else ChallengeDbData.Result.Lose
            }
            saveAndSendResult(result)
        }
    }
}
