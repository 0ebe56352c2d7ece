package app.find2

import ads.compose.TextResource
import ads.compose.TopBarAction
import app.common.LoadState
import feed.model.FindFeed
import kotlinx.collections.immutable.ImmutableList

/**
 * The find screen's state: its title, the find view's load state, the top bar's actions, the
 * loaded find view (null until one is), the list's top scroll offset and the messages to show.
 */
data class FindScreenState(
    val titleRes: Int,
    val loadState: LoadState,
    val items: ImmutableList<TopBarAction>,
    val feed: FindFeed?,
    val topScrollValue: Float?,
    val contentItems: ImmutableList<TextResource>,
)
