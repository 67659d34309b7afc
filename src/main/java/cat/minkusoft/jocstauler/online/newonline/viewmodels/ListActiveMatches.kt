/*
 * Groups a user's online matches into invitations, my-turn, waiting and finished lists, any of
 * which may be null, with lookups and counts that treat null as empty.
 */
package cat.minkusoft.jocstauler.online.newonline.viewmodels

import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatch

data class ListActiveMatches(
    val invitation: List<OnlineActiveMatch>?,
    val currentMyTurn: List<OnlineActiveMatch>?,
    val currentWaiting: List<OnlineActiveMatch>?,
    val finished: List<OnlineActiveMatch>?
) {
    /**
     * Searches only the two current lists, my-turn first, so invitations and finished matches are
     * never returned.
     */
    fun findInCurrent(idMatch: String): OnlineActiveMatch? {
        currentMyTurn?.firstOrNull { it.idMatch == idMatch }?.let {
            return it
        }
        currentWaiting?.firstOrNull { it.idMatch == idMatch }?.let {
            return it
        }
        return null
    }

    fun getSize(): Int =
        (invitation?.size ?: 0) + (currentMyTurn?.size ?: 0) + (currentWaiting?.size ?: 0) +
                (finished?.size ?: 0)

    fun hasCurrentOrInvitation(): Boolean =
        ((invitation?.isNotEmpty() ?: false) || (currentMyTurn?.isNotEmpty() ?: false) || (currentWaiting?.isNotEmpty() ?: false))
}
