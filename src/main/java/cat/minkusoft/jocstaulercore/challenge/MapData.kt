/*
 * Serializable holder for an optional, mutable string-keyed map of E values.
 */
package cat.minkusoft.jocstaulercore.challenge

import kotlinx.serialization.Serializable

@Serializable
data class MapData<E>(
    var data : HashMap<String, E>? = null,
)
