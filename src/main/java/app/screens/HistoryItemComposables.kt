package app.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.teaser.TeaserCardLayout
import app.teaser2.toTeaserData
import app.util.createRelativeTimeFormatter
import components.focusIndicator
import feed.model.Teaser
import java.time.ZoneId

/*
 * The pieces the history list's items draw (historyItemContent's day header, historyItemList's
 * teasers).
 */

/**
 * The header of the day at [index] among the history's days (the screen's view model's items, keyed
 * by day and place), in the app's weekday date format; nothing when the list has no items.
 */
@Composable
internal fun DateHeader(index: Int, hasItems: Boolean) {
    if (!hasItems) return
    val viewModel: NotificationHistoryViewModel = hiltViewModel()
    val day = viewModel.getUiState().items.keys.firstOrNull { it.second == index }?.first ?: return
    val formatter = remember { createRelativeTimeFormatter() }
    val text = formatter.formatWeekdayDate(day.atStartOfDay(ZoneId.of(formatter.zoneId())).toInstant().toEpochMilli()) ?: return
    Text(
        text,
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).semantics { heading() },
        style = MaterialTheme.typography.titleSmall,
    )
}

/** A notification's article teaser, whose tap hands it to [onClick]; one that follows another of its day is set off by a divider. */
@Composable
internal fun contentItem(
    content: Teaser,
    hasPreviousDate: Boolean,
    onItemFocus: (Int) -> Unit,
    modifier: Modifier,
    onClick: (Teaser) -> Unit,
) {
    Column(modifier) {
        if (hasPreviousDate) HorizontalDivider()
        TeaserCardLayout(content.toTeaserData(null), { onClick(content) }, {}, Modifier, false)
    }
}

/** The list items' focus outline (the settings rows' focus indicator). */
internal fun Modifier.focusHighlight(): Modifier = focusIndicator()
