/*
 * Refreshes on-disk editions and then the editions database, and tells a callback whether both
 * steps finished without an exception.
 */
package fi.selbenix.editions.internal

import fi.selbenix.common.Log
import fi.selbenix.common.Scopes
import fi.selbenix.editions.internal.io.OnDiskEditionsProvider
import fi.selbenix.editions.internal.provider.EditionsDatabaseListProvider
import kotlinx.coroutines.launch

class EditionUpdater(
    private val editionsDatabaseListProvider: EditionsDatabaseListProvider,
    private val onDiskEditionsProvider: OnDiskEditionsProvider
) {
    fun updateEditions(callback: (Boolean) -> Unit){
        Scopes.main.launch {
            try {
                // The refresh runs first and must finish before the database update starts; if it
                // throws, the update is skipped and the callback gets false.
                onDiskEditionsProvider.refresh()
                editionsDatabaseListProvider.update().await()

                callback(true)
            } catch (e: Exception) {
                Log.error(e)
                callback(false)
            }
        }
    }
}
