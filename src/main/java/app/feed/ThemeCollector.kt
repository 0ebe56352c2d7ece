package app.feed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest

/**
 * Reads the list state as a snapshot flow, maps it through [items] and passes every distinct result to [onChanged].
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ThemeCollector(
    private val listState: LazyListState,
    private val items: ImmutableList<*>,
    private val onChanged: (Map<*, *>) -> Unit,
) : suspend (CoroutineScope) -> Unit {

    /**
     * mapLatest drops the work on an older list state when a newer one arrives, and
     * distinctUntilChanged keeps equal maps from reaching onChanged again.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        snapshotFlow(TaggedStateReader(listState, 0))
            .mapLatest(ItemsTransform(items, null))
            .distinctUntilChanged()
            .collect(TaggedCollector(0, onChanged))
    }
}
