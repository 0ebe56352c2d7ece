package app.screens

import ads.compose.UiMessage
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
    val userMessages: ImmutableList<UiMessage>,
    val isFollowingNotificationTags: Boolean,
    val topBarActionItems: ImmutableList<ComponentPicker>,
    val isInstantApp: Boolean,
)
