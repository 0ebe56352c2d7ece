/*
 * Holds every argument of one NewsfeedList call so the composition can replay that call with the
 * same values when it invokes this object again.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.collections.ItemList
import app.collections.SelectionState
import app.sdk.SdkConfigSource
import feed.model.Document

class FeedScreenLambda2(
    @JvmField val feedType: Document,
    @JvmField val loadingState: LoadingState,
    @JvmField val title: String,
    @JvmField val feedItems: ItemList,
    @JvmField val listGroupIds: SelectionState,
    @JvmField val loadingListGroupIds: SelectionState,
    @JvmField val hasMore: Boolean,
    @JvmField val pageSize: Int,
    @JvmField val modifier: SdkConfigSource,
    @JvmField val onUiEvent: (UiEvent) -> Unit,
    @JvmField val onNavigate: (NavigateEvent) -> Unit,
    @JvmField val changedBits: Int, @JvmField val changedBits2: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Sets bit 1 on the stored flags before conversion so NewsfeedList recomposes instead of
     * skipping; updateChangedFlags adjusts both stored masks for reuse.
     */
    override fun invoke(composer: Composer, changed: Int) {
        NewsfeedList(
            feedType, loadingState, title, feedItems, listGroupIds, loadingListGroupIds, hasMore, pageSize,
            modifier, onUiEvent, onNavigate, composer, updateChangedFlags(this@FeedScreenLambda2.changedBits or 1), updateChangedFlags(
                this@FeedScreenLambda2.changedBits2
            )
        )
    }
}
