/*
 * Records a player's attempt at one challenge match. Moves that have a destination are appended to
 * a comma-separated first-move string, and an integer result code marks whether the match is
 * finished.
 */
package cat.minkusoft.jocstaulercore.challenge

import cat.minkusoft.jocstaulercore.model.Moviment

class ChallengeDbData (val idPartida: Long, val idChallenge: String, var firstMove: String?, var isFirstMoveEnded: Boolean, var result: Int, var points: Int?)   {


    enum class Result private constructor(val value: Int) {
        Win(1), // jugador ha guanyat
        Lose(2), // jugador ha perdut
        Tie(0) // hi ha hagut taules
    }

    fun addMoveToFirstMove(moviment: Moviment) {
        if (moviment.teDesti()) {
            // The origin is the route square at index skipCaselles. Starting from null, a move
            // 12→20 gives "12->20", and a later move 20→28 gives "12->20,20->28".
            this.firstMove = "${if(this.firstMove.isNullOrEmpty()) "" else "${this.firstMove},"}${moviment.casellaOrigenString()}->${moviment.casellaDestiString()}"
        }
    }

    fun Moviment.casellaOrigenString() = this.casellesRecorregut!![this.skipCaselles].id.toString()
    fun Moviment.casellaDestiString() = this.casellaDesti!!.id.toString()

    /**
     * Any negative code means unfinished. Tie is stored as 0, so a tied match counts as finished.
     */
    fun finished() = this.result >= 0
    fun setResult(result: Result) {
        this.result = result.value
    }
}
