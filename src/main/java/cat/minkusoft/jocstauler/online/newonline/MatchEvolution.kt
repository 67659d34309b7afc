/*
 * Serializable match progress holding final and temporary states, a skip-turn count and per-round
 * player turns, stored in a map keyed by the round prefix plus the turn number.
 */
package cat.minkusoft.jocstauler.online.newonline

import cat.minkusoft.jocstauler.challenge.FirebaseMatchState
import java.util.HashMap
import kotlinx.serialization.Serializable

@Serializable
data class MatchEvolution(
    var finalState: FirebaseMatchState? = null,
    val skipTurn: Int? = null,
    val turns:HashMap<String, FirebasePlayerTurn> = HashMap(),
    var tempState: FirebaseMatchState?=null,
    var tempTurn: FirebasePlayerTurn?=null
){
    fun removeTurn(turn:Int){
        turns.remove(ROUND_PREFIX+turn)
    }
    /**
     * Overwrites any turn already stored for that round; for example, turn 3 goes under key "r3",
     * the same key removeTurn(3) deletes.
     */
    fun setTurn(turn:Int, playerTurn: FirebasePlayerTurn){
        turns[ROUND_PREFIX+turn] = playerTurn
    }

    companion object{
        const val ROUND_PREFIX = "r"
    }

}
