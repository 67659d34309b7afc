/*
 * Serializable wrapper for an optional string-keyed hash map, null by default.
 */
package cat.minkusoft.jocstauler.challenge

import java.util.HashMap
import kotlinx.serialization.Serializable

@Serializable
data class MapData <E>(var data: HashMap<String, E>? = null) {

}
