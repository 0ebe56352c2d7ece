/*
 * Serves single editions, per-tag edition counts and paged edition listings by passing each
 * request to the database list provider.
 */
package fi.selbenix.editions.internal

import fi.selbenix.common.Scopes
import fi.selbenix.common.coroutines.launchWithOuterScope
import fi.selbenix.editions.Edition
import fi.selbenix.editions.EditionProvider
import fi.selbenix.editions.Paginator
import fi.selbenix.editions.internal.provider.EditionsDatabaseListProvider
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.launch

class EditionProviderImpl(
    private val editionsDatabaseListProvider: EditionsDatabaseListProvider
) : EditionProvider {
    override fun edition(id: UUID, callback: (Edition?) -> Unit) {
        Scopes.main.launch {
            // The lookup runs in a coroutine on Scopes.main, and the provider's result, possibly
            // null, goes straight to the callback.
            callback.invoke(editionsDatabaseListProvider.edition(id))
        }
    }

    override fun editionCounts(productTags: List<String>?, callback: (Map<String, Int>?) -> Unit) {
        Scopes.main.launchWithOuterScope {
			callback.invoke(editionsDatabaseListProvider.editionCounts(productTags))
        }
    }

    /**
     * Unlike the other two methods, this one launches no coroutine: it returns the provider's
     * Paginator directly and passes null filters or page size through unchanged.
     */
    override fun editions(
        productTags: List<String>?,
        startDate: Date?,
        endDate: Date?,
        pageSize: Int?
    ): Paginator
    = editionsDatabaseListProvider.editions(productTags, startDate, endDate, pageSize)
}
