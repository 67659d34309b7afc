/*
 * Describes a published challenge: its game setup, starting state, publish and end times, and
 * per-move outcome tallies. It round-trips through JSON with kotlinx.serialization. The tallies
 * are turned into chart rows, and the times are classified as current, future or past against a
 * server-supplied clock.
 */
package cat.minkusoft.jocstaulercore.challenge

import cat.minkusoft.jocstaulercore.model.controlador.Dades
import cat.minkusoft.jocstaulercore.online.model.GameDefinition
import common.core.utils.logging.Logger
import common.core.utils.logging.report.crash.ErrorReporter
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ChallengeInfo(var gameDefinition: FirebaseGameDefinition?, var initialState: FirebaseMatchState?, var publishDate: Long, var endDate: Long, var moves: HashMap<String, ChallengeMove>?, var number: Int? = null) {
    /**
     * Converts core model objects into their Firebase forms. Missing dates default to 0, which
     * later means "unset", and moves start as null.
     */
    @JvmOverloads
    constructor(
        gDef : GameDefinition? = null,
        dades : cat.minkusoft.jocstaulercore.model.controlador.Dades? = null,
        publishDate : Long? = null,
        endDate : Long? = null,
    ) : this(
        gDef?.let { g-> FirebaseGameDefinition(g, false) },
        dades?.let { d-> FirebaseMatchState(d, false) },
        publishDate ?: 0L,
        endDate ?: 0L,
        null,
    )

    /**
     * Sums finished counts across all moves. Returns null when moves is null.
     */
    fun totalAllMoves(): Int? {
        return moves?.map { (it.value.totalFinished()) }?.sum()
    }

    /**
     * Rows with no finished plays are dropped. If fewer than 40 plays are finished, rows whose
     * sameMoves holds are merged. Rows are then sorted by didPercentage, and anything beyond
     * maxToShow collapses into one "others" row.
     */
    fun computeMovesForChart(doneName: String?, maxToShow : Int = 8): List<ChallengeMoveForChart>? {
        moves?.let { movesLet->
            val totalMoves : Int = totalAllMoves()!!
            var computedMoves = movesLet.map {
                ChallengeMoveForChart(it.key, totalMoves, 0, it.value.times, it.value.totalFinished(), it.value.wins, it.value.loses, it.value.ties, false)
            }.filter {
                it.totalFinished > 0
            }.toMutableList()
            // consolidar moviments parells
            if (totalMoves < 40) {
                var i = 0
                // Each row absorbs only the first later row that matches. The absorbed row is
                // removed, so it is never visited as a base row.
                while (i < computedMoves.size - 1) {
                    val moviment = computedMoves[i]
                    for (j in i+1..computedMoves.size - 1) {
                        val altre = computedMoves[j]
                        if (moviment.sameMoves(altre)) {
                            computedMoves.remove(altre)
                            moviment.addInfo(altre)
                            break
                        }
                    }
                    i++
                }
            }
            if (computedMoves.size > 1) {
                computedMoves.sortByDescending { it.didPercentage }
            }
            if (computedMoves.size > maxToShow) {
                var shown = maxToShow
                // If doneName matches no row, index is -1, which is below shown, so nothing is
                // pulled out.
                val index = computedMoves.indexOfFirst { it.name == doneName || it.otherNames.contains(doneName) }
                // A done row ranked beyond the visible slots is moved out and given one of them.
                // For example, with maxToShow 8, 12 rows and the done row at index 10, the result
                // is 7 top rows, the done row, and an others row built from the 4 remaining rows.
                val moviment = if (index < shown) {
                    null
                } else {
                    computedMoves.removeAt(index).apply {
                        shown--
                    }
                }
                val moviments = computedMoves.take(shown)
                // Folds all overflow rows into the first one, using addInfo's return value as the
                // accumulator.
                val others = computedMoves.drop(shown).reduce { acc, c -> acc.addInfo(c) }
                others.others = true
                if (moviment == null) {
                    return moviments + others
                }
                return moviments + moviment + others
            }
            return computedMoves
        }
        return null
    }

    override fun toString() = "ChallengeInfo(gameDefinition=$gameDefinition, initialState=$initialState, publishDate=$publishDate, endDate=$endDate, moves=$moves, number=$number)"

    /**
     * Only publishDate, endDate and moves take part in hashing and equality. The game definition,
     * initial state and number are ignored, matching equals.
     */
    override fun hashCode(): Int {
        var result = publishDate.hashCode()
        result = 31 * result + endDate.hashCode()
        result = 31 * result + (moves?.hashCode() ?: 0)
        return result
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as ChallengeInfo

        if (publishDate != other.publishDate) return false
        if (endDate != other.endDate) return false
        if (moves != other.moves) return false

        return true
    }

    /**
     * Current means the challenge was published at or before serverTime (with a nonzero date) and
     * ends strictly after it.
     */
    fun current(serverTime: Long): Boolean {
        return inPast(publishDate, serverTime) && inFuture(endDate, serverTime)
    }

    fun future(serverTime: Long): Boolean {
        // An unset publishDate of 0 also counts as future.
        return inFuture(publishDate, serverTime ) || publishDate == 0L }

    fun past(serverTime: Long): Boolean = inPast(endDate, serverTime) && inPast(publishDate, serverTime)

    /**
     * A date of 0 means unset and is never treated as past.
     */
    private fun inPast(date: Long, currentTime: Long): Boolean {
        return date <= currentTime && date != 0L
    }

    private fun inFuture(date: Long, currentTime: Long): Boolean {
        return date > currentTime
    }

    fun toJson() = Json.encodeToString<ChallengeInfo>(this)

    companion object {
        // Returns null both for null input and for any decode failure. Failures are logged and
        // reported rather than rethrown.
        fun fromJson(jsonString: String?): ChallengeInfo? {
            if (jsonString != null) {
                try {
                    return Json.decodeFromString<ChallengeInfo>(jsonString)
                }
                catch (e : Exception) {
                    println("Error ")
                    Logger.logException(e)
                    ErrorReporter.report(e)
                }
            }
            return null
        }
    }
}
