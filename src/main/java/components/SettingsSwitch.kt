/*
 * Draws a settings row whose switch reports flips through the model's callback, with an optional
 * divider beneath, and outlines the switch while it is focused. The row holds no checked state: it
 * shows item.checked on every recomposition, so the caller must feed the new value back through
 * onCheckedChange or the switch won't move.
 */
package components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import divider.SectionDivider

/** A settings row with a switch: its title, explanation and state, and what a flip does. */
data class SwitchItemModel(
    val title: String,
    val subtitle: String?,
    val checked: Boolean,
    val onCheckedChange: (Boolean) -> Unit,
)

/** The row of [item]: title and subtitle beside the switch, a line under it when [showDivider]. */
@Composable
fun SettingsSwitch(item: SwitchItemModel, modifier: Modifier, showDivider: Boolean) {
    Column(modifier) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 gives the text column the width the switch leaves, keeping the switch at
            // the row's end.
            Column(Modifier.weight(1f)) {
                Text(item.title, style = MaterialTheme.typography.titleMedium)
                // A null subtitle draws no second line.
                if (item.subtitle != null) Text(item.subtitle, style = MaterialTheme.typography.bodyMedium)
            }
            Switch(
                checked = item.checked,
                onCheckedChange = item.onCheckedChange,
                modifier = Modifier.focusIndicator().testTag("settings_switch"),
            )
        }
        if (showDivider) SectionDivider()
    }
}

/** Outlines the element while it has the keyboard or remote focus. */
fun Modifier.focusIndicator(): Modifier = composed {
    // composed gives each element its own remembered flag, so two outlined switches track focus
    // separately; the border stays 2 dp while unfocused, and only its colour goes transparent.
    var focused by remember { mutableStateOf(false) }
    onFocusChanged { focused = it.isFocused }
        .border(2.dp, if (focused) MaterialTheme.colorScheme.primary else Color.Transparent, RoundedCornerShape(4.dp))
}
