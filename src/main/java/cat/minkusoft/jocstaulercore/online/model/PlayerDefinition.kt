/*
 * Describes one seat in an online game as a serializable record, converts it to and from JSON
 * singly or in lists with kotlinx Json, and classifies the seat from its id. The id doubles as a
 * marker: the PlayersType values stand for non-real seats, and any other id counts as a real
 * player. tipus() prefers the stored tipus name and otherwise falls back on these id checks.
 */
package cat.minkusoft.jocstaulercore.online.model

import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class PlayerDefinition(
    var torn : Int = 0,
    var id: String? = null,
    var nom: String? = null,
    var avatar: String? = null,
    var color: Int? = null,
    var finalPosition: Int? = null,
    var tipus: String? = null,
) {
    companion object {
        /**
         * Only null input returns null; malformed JSON makes decodeFromString throw instead.
         */
        fun fromJson(jsonString: String?): PlayerDefinition? {
            return if( jsonString != null )
                Json.decodeFromString<PlayerDefinition>(jsonString)
            else
                null
        }

        fun fromJsonList(jsonString: String): List<PlayerDefinition> {
            return Json.decodeFromString<List<PlayerDefinition>>(jsonString)
        }

        fun listToJson(moves: List<PlayerDefinition>): String {
            return Json.encodeToString(moves)
        }

        /**
         * Real means unequal to all three PlayersType values, so an id like "AI1234" counts as
         * real here even though ai() accepts it.
         */
        fun String.isRealPlayer(): Boolean {
            val isntAPlayer = PlayersType.values().map { it.value }
            return !isntAPlayer.contains(this)
        }
    }

    /**
     * An empty name is stored as null, and avatar, finalPosition and tipus keep their defaults.
     */
    constructor(jug: Jugador, id: String?)
            : this(
        torn = jug.torn,
        id = id,
        nom = if (jug.nom.isNullOrEmpty()) null else jug.nom,
        color = jug.color
    )

    enum class PlayersType( val value: String ) {
        PENDING (value = "PendingOnlinePlayer"),
        AI (value = "AI"),
        NO_ONE (value = "NoOne");

        companion object {
            /**
             * Human and online seats both map to PENDING, and the automatic and IA types all map
             * to AI.
             */
            fun fromOfflinePlayerType(playerType: PlayerType): PlayersType {
                return when (playerType) {
                    PlayerType.TYPE_DONT_PLAY -> NO_ONE
                    PlayerType.TYPE_HUMAN,
                     PlayerType.TYPE_ONLINE ->  PENDING
                    PlayerType.TYPE_AUTOMATIC,
                     PlayerType.TYPE_IA1,
                PlayerType.TYPE_IA2,
                PlayerType.TYPE_IA3 -> AI

                }
            }
        }
    }

    fun toJonson(): String {
        return Json.encodeToString(this)
    }

    // Uses the stored tipus name when valid, otherwise infers the type from the id
    fun tipus(): PlayerType {
        // Matches against enum constant names, so a null or unknown tipus falls through to the id
        // rules.
        var type = PlayerType.values().find { it.name == tipus }
        if( type == null ) {
            type = when {
                id == null || id == PlayersType.NO_ONE.value -> PlayerType.TYPE_DONT_PLAY
                // Ids that ai() accepts (e.g. "AI" or "AI1234") map to TYPE_AUTOMATIC, while
                // longer ids such as "AI-player" fall through to TYPE_ONLINE.
                ai() -> PlayerType.TYPE_AUTOMATIC
                else -> PlayerType.TYPE_ONLINE
            }
        }
        return type
    }
    fun ai(): Boolean {
        // An id counts as AI when it contains "AI" and is shorter than 7 characters (2 + 5), so
        // this accepts ids up to length 6, as tipus() does.
        return (id?.contains(PlayersType.AI.value) ?: false) && (( id?.length ?: 0 ) < PlayersType.AI.value.length + 5)
    }

    fun pendingPlayer(): Boolean {
        return id == PlayersType.PENDING.value
    }
    fun realPlayer(): Boolean {
        return id?.isRealPlayer() ?: false
    }
    fun dontPlay(): Boolean {
        return id == PlayersType.NO_ONE.value
    }

    fun nameByResources() = ai() || dontPlay()
    /**
     * A null ownGoogleId never matches, so a pending id such as "PendingOnlinePlayer" counts as
     * online.
     */
    fun isOnlinePlayer(ownGoogleId: String?) = !ai() && !dontPlay() && !isLocalHuman(ownGoogleId)
    fun isLocalHuman(ownGoogleId: String?) = ownGoogleId != null && ownGoogleId == id
}
