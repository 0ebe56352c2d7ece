/*
 * Combines the feed-state flows and passes each list of latest states to setState, cancelling an
 * unfinished call when newer states arrive.
 */
package app.feed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

internal class ListItemsLoader(
    private val items: List<Flow<FeedState>>,
    private val loader: NewsfeedViewModel
) {
    suspend fun load() {
        combine(items) { states -> states.toList() }.collectLatest { states ->
           loader.setState(states)
        }
    }
}
