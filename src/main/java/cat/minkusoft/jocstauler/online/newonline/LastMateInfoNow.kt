/*
 * Serializable record of a mate's user id, name, avatar, last game and time map.
 */
package cat.minkusoft.jocstauler.online.newonline

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx decoding accepts input that omits any key.
 */
@Serializable
data class LastMateInfoNow(
    val userId: String? =null,
    var userName: String?=null,
    val userAvatar: String?=null,
    val lastGame: String?=null,
    val lastTime: Map<String,String>?=null
)
