/*
 * Pairs a locally stored game with a challenge's stored and server data, and works out which chart
 * entry matches the player's first move. The chart list is built once, on first access. A first
 * move is passed in only when the stored challenge data reports it is finished.
 */
package cat.minkusoft.jocstauler.android.challenge

import cat.minkusoft.jocstauler.challenge.ChallengeDbData
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import cat.minkusoft.jocstauler.challenge.ChallengeMoveForChart
import storage.PartidaInfo

data class ChallengeGame(
    val partidaInfoBdd: PartidaInfo,
    var challengeDbData: ChallengeDbData,
    val challengeServerData: ChallengeInfo,
    var type: Int =0
) {
    /**
     * The lazy value is computed once. Reassigning challengeDbData later does not rebuild it, so
     * the finished state seen at first access stays in effect.
     */
    val movesForChart: List<ChallengeMoveForChart?>? by lazy {
        val selected = if (challengeDbData.finished()) challengeDbData.firstMove else null
        challengeServerData.computeMovesForChart(selected)
    }

    /**
     * Returns null unless the challenge is finished, a first move exists and the chart list is
     * non-null.
     */
    fun findMatchingChart(): ChallengeMoveForChart? {
        if (challengeDbData.finished()) {
            val currentMove = challengeDbData.firstMove
            return if (currentMove != null && movesForChart != null) {
                // The first entry whose name or any alternative name equals the stored first move
                // wins, so an earlier entry shadows a later one that also matches.
                movesForChart!!.firstOrNull { chart ->
                    chart!!.name == currentMove|| chart.otherNames.contains(currentMove)
                }
            } else null
        }
        return null
    }

    override fun toString(): String {
        return "ChallengeAdapterInfo(partidaInfoBdd=" + partidaInfoBdd + ", challengeDbData=" + challengeDbData +
                ", challengeServerData=" + challengeServerData + ", type=" + type + ")"
    }
}
