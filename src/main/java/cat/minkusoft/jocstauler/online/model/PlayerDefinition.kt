/*
 * Describes one seat of an online game as a serializable record, built from a local Jugador and
 * converted to and from JSON text. The id field drives most queries. PlayersType ids mark pending,
 * AI or empty seats, and any other id is a real player. ai() feeds both isOnlinePlayer and the
 * fallback in tipus().
 */
package cat.minkusoft.jocstauler.online.model

import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

@Serializable
data class PlayerDefinition(
    var torn:Int=0,
    var id: String? = null,
    var nom:String?=null,
    var avatar:String?=null,
    var color:Int?=null,
    var finalPosition:Int?=null,
    var tipus:String?=null) {

    /**
     * Keeps the player's turn and colour, turns an empty or null name into null, and leaves tipus
     * null so that tipus() falls back to the id.
     */
    constructor(jug:Jugador, id:String?):this(torn = jug.torn,
                                              id = id,
                                              nom= jug.nom.takeIf { !it.isNullOrEmpty() },
                                              avatar = null,
                                              color =jug.color,
                                              finalPosition = null,
                                              tipus = null)
    enum class PlayersType (val value: String) {
        PENDING("PendingOnlinePlayer"),
        AI("AI"),
        NO_ONE("NoOne");
        companion object {
            /**
             * Human and online seats both become PENDING, and every automatic or IA level
             * collapses to AI, so the level is lost.
             */
            fun fromOfflinePlayerType(playerType: PlayerType):PlayersType = when(playerType){
                PlayerType.TYPE_DONT_PLAY -> NO_ONE
                PlayerType.TYPE_HUMAN -> PENDING
                PlayerType.TYPE_AUTOMATIC -> AI
                PlayerType.TYPE_IA1 -> AI
                PlayerType.TYPE_IA2 -> AI
                PlayerType.TYPE_IA3 -> AI
                PlayerType.TYPE_ONLINE -> PENDING
            }
        }
    }
    // AI ids are the AI prefix followed by a short suffix
    fun ai() = id?.let{
        // The length bound also accepts a bare "AI", but rejects "AI12345", which has 7
        // characters.
        it.startsWith(PlayersType.AI.value) &&
                it.length < PlayersType.AI.value.length + 5
    }?: false
    fun dontPlay() = id == PlayersType.NO_ONE.value
    fun isLocalHuman(ownGoogleId: String?) = ownGoogleId != null && ownGoogleId ==id
    fun isOnlinePlayer(ownGoogleId: String?) = !ai() && !dontPlay() && !isLocalHuman(ownGoogleId)
    fun nameByResources() = ai() || dontPlay()
    fun pendingPlayer() = id == PlayersType.PENDING.value
    /**
     * A null id never counts as a real player.
     */
    fun realPlayer() = id?.isRealPlayer() ?: false
    /**
     * The stored tipus wins only when it equals a PlayerType name exactly; otherwise the id
     * decides, so "PendingOnlinePlayer" yields TYPE_ONLINE.
     */
    fun tipus():PlayerType = PlayerType.entries.firstOrNull{ it.name == tipus } ?:
    when(id){
        PlayersType.NO_ONE.value -> PlayerType.TYPE_DONT_PLAY
        null -> PlayerType.TYPE_DONT_PLAY
        else ->{
            // With the "AI" prefix, only ids shorter than 7 characters, such as "AI1234", map to
            // TYPE_AUTOMATIC; longer ones fall through to TYPE_ONLINE.
            if (ai()) {
                PlayerType.TYPE_AUTOMATIC
            }else{
                PlayerType.TYPE_ONLINE
            }
        }
    }
    companion object {
        /**
         * A null string gives null, and the JSON literal null also decodes to null through the
         * nullable serializer.
         */
        fun fromJson(jsonString:String?) =
            jsonString?.let { Json.decodeFromString(serializer().nullable,jsonString) }
        fun fromJsonList(jsonString: String) =
            Json.decodeFromString(ListSerializer(serializer()), jsonString)

        // An id is a real player unless it is one of the placeholder values
        fun String.isRealPlayer() = (PlayersType.entries.none { it.value == this })

        fun listToJson(moves: List<PlayerDefinition>) =
            Json.encodeToString(ListSerializer(PlayerDefinition.serializer()), moves)
    }
    /**
     * Under the default Json configuration, properties still at their defaults, such as torn 0 or
     * null fields, are omitted from the text.
     */
    fun toJonson():String = Json.encodeToString(serializer(),this)

}
