/*
 * Holds a serializable challenge: game definition, initial state, publish and end timestamps, and
 * per-move statistics keyed by move name. It converts to and from JSON with kotlinx.serialization
 * and classifies itself against a server time. computeMovesForChart takes its shared total from
 * totalAllMoves, then filters, merges, sorts and trims chart entries.
 */
package cat.minkusoft.jocstauler.challenge

import app.bridge.LogFacade
import app.result.SystemUtils
import cat.minkusoft.jocstauler.model.controlador.Dades
import cat.minkusoft.jocstauler.online.model.GameDefinition
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ChallengeInfo (
    var gameDefinition: FirebaseGameDefinition? ,
    var initialState: FirebaseMatchState?,
    var publishDate: Long,
    var endDate: Long,
    var moves: HashMap<String, ChallengeMove>?,
    var number: Int? = null
){
    /**
     * Wraps each non-null definition and state in its Firebase form; missing dates become 0,
     * meaning no date, and moves start as null.
     */
    @JvmOverloads
    constructor(
        gDef: GameDefinition? = null,
        dades: Dades? = null,
        publishDate: Long? = null,
        endDate: Long? = null)
            : this(
                if (gDef!=null) FirebaseGameDefinition(gDef, false) else null,
                if (dades!=null) FirebaseMatchState(dades, false) else null,
                publishDate ?:0,
                endDate ?:0,
                null
            )

    companion object{
        // Returns null for null input, and also when decoding throws, after printing and logging
        // the error.
        fun fromJson(jsonString:String?): ChallengeInfo? {
            if (jsonString!=null)
                return try {
                    Json.decodeFromString<ChallengeInfo?>(jsonString)
                } catch (e: java.lang.Exception) {
                    println("Error ")
                    SystemUtils.printError(e)
                    LogFacade.logError(e)
                    null
                }

            return null
        }
    }

    /**
     * Sums totalFinished over every move; null when moves is null, 0 for an empty map.
     */
    fun totalAllMoves(): Int? {
        var totalMoves: Int? = null
        moves?.let { moves ->
            totalMoves = 0
            moves.values.forEach {
                totalMoves = totalMoves!! + it.totalFinished()
            }
        }
        return totalMoves
    }

    /**
     * Returns null without moves; otherwise each move with finished games becomes an entry
     * carrying the overall total, so its share is measured against all finished games.
     */
    fun computeMovesForChart(doneName: String?, maxToShow: Int = 8): List<ChallengeMoveForChart>? {
        moves?.let { moves ->
            val totalMoves = totalAllMoves()!!
            val listMoves =
                moves.map {
                    ChallengeMoveForChart(
                        it.key, totalMoves, 0, it.value.times, it.value.totalFinished(), it.value.wins, it.value.loses, it.value.ties, false
                        )
                }.filter { it.totalFinished > 0 }.toMutableList()

            // With few finished games, equivalent moves are merged into one entry
            if (totalMoves < 40) {
                var i=0
                // Each entry absorbs at most one later entry with the same moves, which is
                // removed; the index has already moved past the absorbing entry.
                while (i < listMoves.lastIndex) {
                    val m = listMoves[i++]
                    for (movI in listMoves.subList(i, listMoves.size)) {
                        if (m.sameMoves(movI)) {
                            listMoves.remove(movI)
                            m.addInfo(movI)
                            break
                        }
                    }
                }
            }
            var toRemove: ChallengeMoveForChart? = null
            if (listMoves.size > 1) listMoves.sortByDescending { it.didPercentage }
            if (listMoves.size>maxToShow) {
                var maxShown = maxToShow
                val posM = listMoves.indexOfFirst { it.name == doneName || it.otherNames.contains(doneName) }
                // The player's own move is kept visible even if it falls outside the shown ones
                if (posM >= maxToShow) {
                    toRemove = listMoves.removeAt(posM)
                    maxShown--
                }
                val shownMoves =
                    listMoves.take(maxShown)
                // The dropped part is never empty because size exceeds maxToShow: 10 entries,
                // maxToShow 8 and the player's move at index 9 give 7 shown entries, the player's
                // move, and one entry merging the remaining 2.
                val other = listMoves.drop(maxShown).reduce { acc, i -> acc.addInfo(i) }
                other.isOthers = true
                if (toRemove == null) return shownMoves + other
                return shownMoves + toRemove + other
            }
            return listMoves
        }
        return null
    }

    /**
     * With publishDate 100, endDate 200 and serverTime 150 the challenge is current; at 250 it is
     * past. An endDate of 0 keeps current false for any non-negative serverTime.
     */
    fun current(serverTime: Long) = inPast(publishDate, serverTime) && inFuture(endDate, serverTime)

    fun future(serverTime: Long) = inFuture(publishDate, serverTime) || (publishDate == 0.toLong())

    fun past(serverTime: Long) = inPast(endDate, serverTime) &&  inPast(publishDate, serverTime)

    private fun inFuture(date: Long, currentTime: Long) = date > currentTime
    // 0 means no date
    private fun inPast(date: Long, currentTime: Long) = date <= currentTime && date != 0.toLong()

    /**
     * Only the dates and moves count; gameDefinition, initialState and number are ignored, and
     * hashCode uses the same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChallengeInfo

        if (publishDate != other.publishDate) return false
        if (endDate != other.endDate) return false
        if (moves != other.moves) return false

        return true
    }

    override fun hashCode(): Int {
        return 31 * (31 * publishDate.hashCode() + endDate.hashCode()) + (moves?.hashCode() ?: 0)
    }

    fun toJson(): String {
        return Json.encodeToString(this)
    }
}
