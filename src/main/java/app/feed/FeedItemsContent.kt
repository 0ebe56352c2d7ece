/*
 * Restartable composable body that calls LazyDelegates again with the captured list state, feed
 * items, ad factory and paging settings on the composer it receives.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.article.LazyDelegates
import app.banner.BannerAdFactory
import kotlinx.collections.immutable.ImmutableList

class FeedItemsContent(
    val lazyListState: LazyListState,
    val feedItems: ImmutableList<*>,
    val adFactory: BannerAdFactory,
    val displayAds: Boolean,
    val abTestIndex: Int,
    val pageSize: Int,
    val changed: Int,
) : (Composer, Int) -> Unit {

    /**
     * The force argument is unused; the stored changed flags get their lowest bit set, which
     * Compose reads as a forced recomposition.
     */
    override fun invoke(composer: Composer, force: Int) {
        LazyDelegates(
            lazyListState,
            feedItems,
            adFactory,
            displayAds,
            abTestIndex,
            pageSize,
            composer,
            updateChangedFlags(changed or 1),
        )
    }
}
