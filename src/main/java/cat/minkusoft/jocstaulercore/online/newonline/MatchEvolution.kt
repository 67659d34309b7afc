/*
 * Tracks a match's progress. Turns are stored under keys made from a prefix and the round, so
 * round 3 becomes "r3", next to final and temporary states.
 */
package cat.minkusoft.jocstaulercore.online.newonline

import cat.minkusoft.jocstaulercore.challenge.FirebaseMatchState

data class MatchEvolution(
    var finalState: FirebaseMatchState? = null,
    val skipTurn: Int? = null,
    val turns: HashMap<String, FirebasePlayerTurn> = HashMap(),
    var tempState: FirebaseMatchState? = null,
    var tempTurn: FirebasePlayerTurn? = null
) {
    companion object {
        const val ROUND_PREFIX = "r"
    }

    fun removeTurn(round: Int) {
        turns.remove(ROUND_PREFIX + round)
    }

    /**
     * Replaces any turn already stored for that round.
     */
    fun setTurn(round: Int, playerTurn: FirebasePlayerTurn) {
        turns[ROUND_PREFIX + round] = playerTurn
    }
}
