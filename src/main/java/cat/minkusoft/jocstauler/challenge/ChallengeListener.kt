/*
 * Turns Controlador events into challenge records in the shared ChallengeDbData once listen has
 * registered it, leaving persistence to ChallengeListenerImplementation. Piece moves extend the
 * first move until the current player changes, which closes it once; an undo before that clears
 * it. The first finishing player or the end of the game fixes the result, and later events leave
 * it alone.
 */
package cat.minkusoft.jocstauler.challenge

import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.IUndoListener
import cat.minkusoft.jocstauler.model.controlador.IfitxaMogudaListener
import cat.minkusoft.jocstauler.model.controlador.IjugadorAcabatListener
import cat.minkusoft.jocstauler.model.controlador.IjugadorActualCanviatListener
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual

// Records the first move and the result of a challenge game.
class ChallengeListener(private val challengeDbData: ChallengeDbData,
                        private val implementation:ChallengeListenerImplementation)
    : IfitxaMogudaListener, IjugadorActualCanviatListener, IjugadorAcabatListener, IUndoListener {

    /**
     * The result is stored in challengeDbData before the implementation saves and sends it.
     */
    private fun saveAndSendResult(result: ChallengeDbData.Result) {
        challengeDbData.setResult(result)
        implementation.saveResultToDbAndSendToFirestore(challengeDbData, result)
    }

    override fun fitxaMoguda(controlador: Controlador, move: Moviment?) {
        if(!challengeDbData.isFirstMoveEnded)
            move?.let {
                // The first move...
                challengeDbData.addMoveToFirstMove(it)
                implementation.saveFirstMoveToDb(challengeDbData.idChallenge, challengeDbData.firstMove)
            }
    }

    /**
     * Must run before play starts so the first move is captured; assigning undoListener replaces
     * any listener already set there.
     */
    fun listen(controlador: Controlador) {
        controlador.addFitxaMogudaListener(this)
        controlador.addJugadorActualCanviatListener(this)
        controlador.addJugadorHaAcabatListener(10,this)
        controlador.undoListener = this
    }


    override fun onJugadorCanviat(controlador: Controlador, old: Jugador?, nou: Jugador?) {
        if(!challengeDbData.isFirstMoveEnded){
            challengeDbData.isFirstMoveEnded = true
            implementation.saveFirstMoveEndedToDbAndSendToFirestore(challengeDbData)
        }
    }

    /**
     * Only the unfinished first move can be undone; the stored copy is overwritten with an empty
     * string.
     */
    override fun onUndo() {
        if (!challengeDbData.isFirstMoveEnded) {
            challengeDbData.firstMove = null
            implementation.saveFirstMoveToDb(challengeDbData.idChallenge,"")
        }
    }


    /**
     * Reaching the end with no result yet records a tie.
     */
    override fun partidaAcabada() {
        if (!challengeDbData.finished())
            saveAndSendResult(ChallengeDbData.Result.Tie)
    }

    override fun unJugadorHaAcabat(jugadorActual: Jugador, jugadorMissatge: Jugador) {
        if(!challengeDbData.finished()) {
            val posicioJugadorHaAcabat =jugadorActual.tauler!!.controlador.posicioJugadorAraAcaba(
                jugadorActual
            )
            val  result:ChallengeDbData.Result
            // Position 0 means a draw. Otherwise the result is Win when a non-virtual player
            // finishes first or a virtual one finishes anywhere but first: a virtual player at
            // position 2 gives Win, a non-virtual one at 2 gives Lose.
            if (posicioJugadorHaAcabat ==0) //draw
                result= ChallengeDbData.Result.Tie
            else
             result  = if((jugadorActual !is JugadorVirtual && posicioJugadorHaAcabat ==1)|| (jugadorActual is JugadorVirtual && posicioJugadorHaAcabat !=1))
                 ChallengeDbData.Result.Win
            else
                ChallengeDbData.Result.Lose
            
            saveAndSendResult(result)
        }
    }

    override fun beforeFitxaMoguda(controlador: Controlador, moviment: Moviment?, lastMovedIndex: Int) {
        // Only the move after the piece has moved matters here.
    }

}
