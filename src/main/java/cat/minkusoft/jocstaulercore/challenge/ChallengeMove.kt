package cat.minkusoft.jocstaulercore.challenge

import kotlinx.serialization.Serializable

@Serializable
data class ChallengeMove(val times: Int = 0,
                         val wins: Int = 0,
                         val loses: Int = 0,
                         val ties: Int = 0){

    // How many games have finished for this first move?
    fun totalFinished(): Int {
        // times is not counted. For example, wins 2, loses 1, ties 0 gives 3.
        return wins + loses + ties
    }
}
