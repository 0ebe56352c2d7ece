/*
 * Loads the papers view from the remote source on the IO dispatcher, then transforms the items
 * inside the Result's map. When includeBannersAndPromotions is false, banner and promotion items
 * are removed first, and the remaining items always go through the keyword resolver.
 */
package app.sync

import app.connectivity.AppDispatchers
import app.flow.continuation.RemoteLaneSource
import feed.model.Banner
import feed.model.Promotion
import kotlinx.coroutines.withContext
import kotlinx.collections.immutable.toImmutableList
import mapping.KeywordResolver

class ItemListLoader(
    private val remote: RemoteLaneSource,
    private val dispatchers: AppDispatchers,
    private val mapper: KeywordResolver,
    private val includeBannersAndPromotions: Boolean,
) {
    suspend fun load(bypassAvailabilityCache: Boolean): Result<PapersViewResult> = withContext(dispatchers.io) {
        remote.loadPapersView(bypassAvailabilityCache).map { result ->
            // Unless enabled, banners and then promotions are dropped before the items are resolved.
            val filtered = if (!includeBannersAndPromotions) {
                val withoutBanners = result.copy(items = result.items.filterNot { it is Banner }.toImmutableList())
                withoutBanners.copy(items = withoutBanners.items.filterNot { it is Promotion }.toImmutableList())
            } else {
                result
            }

            // The resolver only sees the filtered list, so with the flag off it never receives
            // banners or promotions; its output is stored as an immutable list.
            filtered.copy(items = mapper.resolve(filtered.items).toImmutableList())
        }
    }
}
