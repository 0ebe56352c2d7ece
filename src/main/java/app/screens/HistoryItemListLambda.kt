package app.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import feed.model.Teaser

/**
 * A tapped item's teaser goes to [onClick]. index must lie within items; every item except the first is marked as having a previous date.
 */
internal fun historyItemList(
    items: List<Teaser>,
    onItemFocus: (Int) -> Unit,
    spacing: Float,
    focusOrderItems: List<String>,
    onClick: (Teaser) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    val content = item
    val previousDate =
        index > 0
    val modifier =
        Modifier
            .fillMaxWidth(spacing)
            .focusHighlight()
    val focusTarget =
        remember(focusOrderItems) {
            // Keyed on focusOrderItems, so this object is rebuilt only when the focus order
            // changes, not on every recomposition.
            NotificationHistoryLambda(focusOrderItems)
        }
    contentItem(
        content = content,
        hasPreviousDate = previousDate,
        onItemFocus = onItemFocus,
        modifier = modifier.focusProperties(focusTarget),
        onClick = onClick,
    )
}
