/*
 * Describes one chart row for a move sequence, keyed by a name string of moves, with counts of
 * times played and how finished games ended. Rows are merged into an aggregate row through
 * addInfo, which changes the receiver, so the counters are vars. Percentages are computed on
 * demand from totalAllMoves and totalFinished, and the companion converts single rows and lists to
 * and from JSON.
 */
package cat.minkusoft.jocstauler.challenge

import app.boards.ParxisEightBoard
import app.boards.ParxisGame
import app.result.ColorUtils
import app.result.MathUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ChallengeMoveForChart constructor(
    val name: String,
    val totalAllMoves: Int,
    var position: Int,
    var times: Int,
    var totalFinished: Int,
    var wins: Int,
    var loses: Int, var ties: Int, var isOthers: Boolean){

    val otherNames = ArrayList<String>()
    /**
     * Adds the other row's counters into this one and returns this for chaining; totalAllMoves,
     * position and isOthers stay as the receiver's.
     */
    fun addInfo(other: ChallengeMoveForChart) : ChallengeMoveForChart {
        otherNames.add(other.name)
        times+=other.times
        totalFinished += other.totalFinished
        wins += other.wins
        loses += other.loses ;  ties+=other.ties
        return this
    }

    fun didPercentageText() = MathUtils.percentOf(totalFinished, totalAllMoves)
    val didPercentage get() = totalFinished.toFloat() / totalAllMoves

    val moves get() = name.toMoves()
    /**
     * Compares the parsed pairs as sets in both directions, so order and repeats are ignored:
     * "1->2,1->2" matches "1->2".
     */
    fun sameMoves(another: ChallengeMoveForChart) : Boolean {
        val myMoves = this.moves
        val anotherMoves = another.moves
        if (myMoves.isEmpty() && anotherMoves.isEmpty()) return true
        if (myMoves.isEmpty() != anotherMoves.isEmpty()) return false
        return myMoves.containsAll(anotherMoves) &&  anotherMoves.containsAll(myMoves)
    }
    companion object {
        fun colors() = intArrayOf(ColorUtils.toOpaque(ParxisGame.getGreenColor()), ColorUtils.toOpaque(ParxisGame.getYellowColor()), ColorUtils.toOpaque(
            ParxisGame.getRedColor()), ColorUtils.toOpaque(ParxisGame.getBlueColor()), ColorUtils.toOpaque(
            ParxisGame.getOrangeColor()), ColorUtils.toOpaque(ParxisGame.getVioletColor()), ColorUtils.toOpaque(
            ParxisEightBoard.getLightBlueColor()), ColorUtils.toOpaque(ParxisEightBoard.getDarkGreenColor()))
        fun fromJson(jsonString: String?): ChallengeMoveForChart? {
            return jsonString?.let { Json.decodeFromString<ChallengeMoveForChart?>(it) }
        }
        fun fromJsonList(jsonString: String): List<ChallengeMoveForChart> {
            return Json.decodeFromString<List<ChallengeMoveForChart>>(jsonString)
        }
        fun listToJson(moves: List<ChallengeMoveForChart>): String {
            return Json.encodeToString<List<ChallengeMoveForChart>>(moves)
        }
    }
    /**
     * Returns 0 when nothing finished instead of dividing by zero; for example, 3 wins out of 4
     * finished gives 0.75.
     */
    val winPercentage get() = if (totalFinished == 0) 0f else wins.toFloat() / totalFinished
    fun winPercentageText() = MathUtils.percentOf(wins, totalFinished)
    fun toJonson() = Json.encodeToString(this)

    // Parses "a->b,c->d" into pairs, skipping entries that are not two integers
    fun String.toMoves() : List<Pair<Int, Int>> {
        // For example, "3->5,x->2,1->2->3" gives only (3,5): "x->2" keeps one integer and
        // "1->2->3" yields three.
        return split(",").mapNotNull { move ->
            move.split("->")
                .mapNotNull { it.toIntOrNull()}
                .takeIf { it.size == 2 }
                ?.let { it[0] to it[1] }
        }
    }
}
