/*
 * Resets a lazy list's scroll position to the first item when called with an empty list.
 */
package app.feed

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.emptyListCoroutine(list: ImmutableList<*>, state: LazyListState) {
    if (list.isEmpty()) {
        state.scrollToItem(0)
    }
}
