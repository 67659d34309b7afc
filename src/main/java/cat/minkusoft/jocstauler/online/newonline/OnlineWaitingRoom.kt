/*
 * Holds an online match's seat list, where each slot is a player id or the PENDING or AI marker,
 * plus a lastUpdate time. The secondary constructor lays out the seats, addPlayer claims open
 * ones, and needMorePlayers tells when none are left.
 */
package cat.minkusoft.jocstauler.online.newonline

import cat.minkusoft.jocstauler.online.model.PlayerDefinition.PlayersType
import kotlinx.serialization.Serializable

@Serializable
data class OnlineWaitingRoom(
    val matchId: String = "", val players: MutableList<String> = mutableListOf(),
    var lastUpdate:TimeWithDoubleOrServerValue= TimeWithDoubleOrServerValue.TIMESTAMP
    ) {
    /**
     * Interleaves online and AI seats, with samePar breaking ties, then puts the creator at
     * posPrimer, so the creator uses up one online seat. E.g. 4 players, 2 online, posPrimer 0:
     * samePar is true, giving PENDING, AI, PENDING, AI, then slot 0 becomes the creator.
     */
    constructor(matchId: String, totalPlayers: Int, totalOnline: Int, creatorId: String, posPrimer: Int, lastUpdate:TimeWithDoubleOrServerValue) : this(
        matchId, mutableListOf(), lastUpdate
    ) {
        var online = totalOnline
        var aiLeft = totalPlayers - totalOnline
        val samePar = posPrimer % 2 == totalPlayers % 2
        repeat(totalPlayers) { _ ->
            if ((online >= aiLeft && samePar) || (online > aiLeft && !samePar)) {
                players.add(PlayersType.PENDING.value)
                online--
            } else {
                players.add(PlayersType.AI.value)
                aiLeft--
            }
        }
        players[posPrimer] = creatorId
    }

    /**
     * Fills the lowest-index PENDING slot and returns that index.
     */
    fun addPlayer(playerId: String): Int {
        val pos = players.indexOfFirst { it == PlayersType.PENDING.value }
        players[pos] = playerId
        return pos
    }

    fun hasPlayer(userId: String): Boolean {
        return players.contains(userId)
    }

    fun lastUpdateNow() {
        this.lastUpdate=TimeWithDoubleOrServerValue.TIMESTAMP
    }

    fun needMorePlayers(): Boolean = players.any { it == PlayersType.PENDING.value }
}
