/*
 * Converts a game setup between the online GameDefinition model and a serializable form whose
 * player map uses string keys. It also converts that form to and from JSON with the default
 * kotlinx Json instance. The secondary constructor turns integer turn numbers into string keys,
 * optionally prefixed with TURN_PREFIX. createGameDefinition reverses this by stripping the prefix
 * and parsing the number.
 */
package cat.minkusoft.jocstaulercore.challenge

import base.app.common.util.errors.reporting.ErrorReporter
import cat.minkusoft.jocstaulercore.online.model.GameDefinition
import cat.minkusoft.jocstaulercore.online.model.PlayerDefinition
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class FirebaseGameDefinition @JvmOverloads constructor(

    private val addTurnPrefix: Boolean = true,
    var boardId: String? = null,

    var tornPrimer: Int = 0,

    var preferences: String? = null,

    // Keyed by turn number, prefixed with TURN_PREFIX when addTurnPrefix is set
    var players: MutableMap<String, PlayerDefinition>? = null,

    var timeToMove: Long = 0
) {
    companion object {
        const val TURN_PREFIX = "t"

        /**
         * Builds a player map key from a turn number: turn 3 gives "t3" with the prefix and "3"
         * without.
         */
        private fun turnString(addTurnPrefix: Boolean, torn: Int): String = "${if (addTurnPrefix) TURN_PREFIX else ""}${torn}"

        /**
         * Returns null for a null input, and also when decoding throws, after passing the
         * exception to ErrorReporter.
         */
        fun fromJson(jsonString: String?): FirebaseGameDefinition? {
            return jsonString?.let {
                try {
                    Json.decodeFromString<FirebaseGameDefinition?>(it)
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                    null
                }
            }
        }
    }

    constructor(gameDefinition: GameDefinition?, addTurnPrefix: Boolean) : this(
        addTurnPrefix,
        gameDefinition?.boardId,
        gameDefinition?.tornPrimer ?: 0,
        gameDefinition?.preferences,
        gameDefinition?.players?.let {
            val map = LinkedHashMap<String, PlayerDefinition>(it.size)
            // Turns are inserted in ascending numeric order, so the LinkedHashMap keeps that
            // order: turns {2,0,1} become keys t0, t1, t2.
            for (torn in it.keys.sorted()) {
                map[turnString(addTurnPrefix, torn)] = it[torn]!!
            }
            map
        },
        gameDefinition?.timeToMove ?: 0,
    )

    fun createGameDefinition(localizePlayers: Boolean): GameDefinition {
        // A null boardId becomes an empty string, and players starts as an empty map sized to this
        // object's player count.
        val gameDefinition = GameDefinition(boardId ?: "", tornPrimer, preferences, LinkedHashMap(players?.size ?: 0), timeToMove)
        val playersSortedMap = playersSortedMap()
        // Each key loses a leading TURN_PREFIX, if present, and is parsed back to an int; a key
        // that is not numeric after that makes toInt throw.
        playersSortedMap?.entries?.forEach { entry ->
            val parseInt = entry.key.removePrefix(TURN_PREFIX).toInt()
            gameDefinition.players!![parseInt] = entry.value
        }

        if (localizePlayers) {
            gameDefinition.localizePlayerNames(null)
        }
        return gameDefinition
    }

    fun hasPendingPlayers() = players?.values?.any { it.pendingPlayer() } ?: false

    fun playersSortedMap(): LinkedHashMap<String, PlayerDefinition>? {
        // Keys compare as strings, so "t10" sorts before "t2".
        return players?.toList()?.sortedBy { (key, _) -> key }?.toMap(LinkedHashMap())
    }

    fun toJson(): String = Json.encodeToString(this)
}
