/*
 * Keeps entries whose time is later than now and turns keys such as "t2" into turn 2.
 */
package cat.minkusoft.jocstauler.online.newonline

const val ACTIVE_PLAYER_TURN_PREFIX = "t"

fun Map<String, Long>?.activePlayers(now: Long): List<Int> {
    return this?.filter { it.value > now }
        ?.mapNotNull { it.key.removePrefix(ACTIVE_PLAYER_TURN_PREFIX).toIntOrNull() }
        ?: emptyList()
}
