/*
 * Draws the rationale card as a stateless composable. Whether it shows, and what each choice does,
 * is left to the caller through onAllow, onDeny and onDismiss. While the prompt is composed it
 * takes the system back press, so back goes to onDismiss instead of the usual back handling.
 */
package permissionprompt

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * The prompt a rationale dialog shows before the app asks for a permission (notification posting):
 * an icon, a title, an optional subtitle, the explanation and two actions, allow ([allowActionText])
 * and deny ([actionLabel], shown only when given). [onDismiss] runs when it is closed with back.
 */
@Composable
fun PermissionPrompt(
    title: String,
    text: String,
    allowActionText: String,
    @DrawableRes iconRes: Int,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    actionLabel: String? = null,
    onAllow: () -> Unit,
    onDeny: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Back runs onDismiss, not onDeny, so the caller can tell a closed prompt from a refusal.
    BackHandler(onBack = onDismiss)
    Surface(modifier = modifier, shape = MaterialTheme.shapes.large, tonalElevation = 6.dp) {
        Column(modifier = Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon has no content description: it is decorative, and a screen reader gets the
            // meaning from the title and text.
            Icon(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(48.dp))
            Text(title, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(top = 16.dp))
            // With no subtitle, neither the line nor its 4 dp gap is drawn.
            if (subtitle != null) {
                Text(subtitle, style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 4.dp))
            }
            Text(text, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 12.dp))
            // End arrangement keeps the buttons at the right edge with deny before allow, so allow
            // is always the last button.
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                horizontalArrangement = Arrangement.End,
            ) {
                // Without actionLabel only the allow button shows, and onDeny can never run from
                // this prompt.
                if (actionLabel != null) {
                    TextButton(onClick = onDeny) { Text(actionLabel) }
                }
                TextButton(onClick = onAllow) { Text(allowActionText) }
            }
        }
    }
}
