/*
 * Serializable wrapper for an optional list of elements, null by default.
 */
package cat.minkusoft.jocstauler.challenge

import kotlinx.serialization.Serializable

@Serializable
data class ListData <E>(var data: List<E>? = null) {

}
