/*
 * Holds the snapshot of the notification history screen, with teasers grouped under keys that pair
 * a date with an Int.
 */
package app.screens

import ads.compose.TextResource
import ads.compose.TopBarAction
import androidx.compose.runtime.Immutable
import feed.model.Teaser
import java.time.LocalDate
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

@Immutable
data class NotificationHistoryUiState(
    val isLoading: Boolean,
    val items: ImmutableMap<Pair<LocalDate, Int>, List<Teaser>>,
    val error: String?,
    val userMessages: ImmutableList<TextResource>,
    val isFollowingNotificationTags: Boolean,
    val topBarActionItems: ImmutableList<TopBarAction>,
    val isInstantApp: Boolean,
)
