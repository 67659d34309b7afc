/*
 * Serializable record; every field defaults to null, and only userName is reassignable after
 * construction.
 */
package cat.minkusoft.jocstauler.online.newonline

import kotlinx.serialization.Serializable

@Serializable
data class LastMateInfo(
    val userId: String? = null,
    var userName: String? = null,
    val userAvatar: String? = null,
    val lastGame: String? = null,
    val lastTime: Long? = null
)
