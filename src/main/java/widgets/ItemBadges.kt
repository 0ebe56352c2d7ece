package widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * An item's tags in a row of small labels; [uppercase] writes them in capitals and [highlighted]
 * draws them in the theme's primary colour.
 */
@Composable
fun ItemBadges(tags: List<String>, uppercase: Boolean, highlighted: Boolean, modifier: Modifier = Modifier) {
    if (tags.isEmpty()) return
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (tag in tags) {
            Text(
                text = if (uppercase) tag.uppercase() else tag,
                style = MaterialTheme.typography.labelSmall,
                color = if (highlighted) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
