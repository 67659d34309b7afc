/*
 * Serializable match invitation record; creator fields may be null.
 */
package cat.minkusoft.jocstauler.online.newonline

import kotlinx.serialization.Serializable

@Serializable
data class Invitation(
    val matchId: String,
    val position: Int,
    val boardId: String,
    val creatorId: String?,
    val creatorName: String?
) {
    /**
     * No-argument form filling empty and null defaults.
     */
    private constructor() : this("", 0, "", null, null)
}
