/*
 * Applies a suspending edit to a mutable copy of the stored preferences within one DataStore
 * update, and returns the preferences that were saved.
 */
package app.flow

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

suspend fun DataStore<Preferences>.runInTransaction(block: suspend (MutablePreferences) -> Unit): Preferences {
    return this.updateData { boardData ->
        val editable = boardData.toMutablePreferences()
        block(editable)
        editable
    }
}
