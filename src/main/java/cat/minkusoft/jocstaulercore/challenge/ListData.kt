/*
 * Wraps an optional list of any element type for kotlinx serialization.
 */
package cat.minkusoft.jocstaulercore.challenge

import kotlinx.serialization.Serializable

@Serializable
data class ListData<E>(
    var data: List<E>? = null,
)
