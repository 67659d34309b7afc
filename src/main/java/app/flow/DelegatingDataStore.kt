package app.flow

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

internal class DelegatingDataStore(
    private val delegate: DataStore<Preferences>,
) : DataStore<Preferences> {

    override val data: Flow<Preferences>
        get() = delegate.data

    /**
     * Each transform result is cast to MutablePreferences and stored as a frozen copy, so
     * transform must return MutablePreferences or the cast throws.
     */
    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences {
        return delegate.updateData {
            val updatedBoardData = transform(it)
            (updatedBoardData as MutablePreferences).toPreferences()
        }

    }

}
