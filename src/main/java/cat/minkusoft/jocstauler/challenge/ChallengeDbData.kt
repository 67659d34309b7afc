/*
 * Holds a game's challenge-specific database fields, builds the first move as a comma-separated
 * chain of origin->destination cell ids, and stores a result code.
 */
package cat.minkusoft.jocstauler.challenge

import cat.minkusoft.jocstauler.model.Moviment

/**
 * Les dades de la base de dades que són referides al challenge (i no a la partida)
 */
class ChallengeDbData (val idPartida: Long, val idChallenge: String, var firstMove: String?, var isFirstMoveEnded: Boolean, var result: Int, var points: Int?)
{

    @Suppress("unused")
    enum class Result(val value: Int) {
        Win(1), Lose(2), Tie(0)
    }

    fun addMoveToFirstMove(moviment: Moviment) {
        if (moviment.teDesti()) {
            // Moves without a destination are ignored. For example, null plus 3->5 gives "3->5",
            // and a further 5->7 gives "3->5,5->7".
            firstMove = "${if(!firstMove.isNullOrEmpty()) "$firstMove," else ""}${moviment.casellaOrigenString()}->${moviment.casellaDestiString()}"
        }
    }

    fun Moviment.casellaDestiString() = casellaDesti!!.id.toString()

    fun Moviment.casellaOrigenString() = casellesRecorregut!![skipCaselles].id.toString()


    fun setResult(result: Result) {
        this.result = result.value
    }

    /**
     * Result values are 0 to 2, so any set Result counts as finished, and only a negative code
     * does not.
     */
    fun finished() = result >= 0

}
