/*
 * Serializable counters for one move: times played plus wins, losses and ties, which totalFinished
 * sums.
 */
package cat.minkusoft.jocstauler.challenge

import kotlinx.serialization.Serializable

@Serializable
data class ChallengeMove(
    val times: Int = 0,
    val wins: Int = 0,
    val loses: Int = 0,
    val ties: Int = 0
) {
    fun totalFinished() : Int { return wins + loses + ties }
}
