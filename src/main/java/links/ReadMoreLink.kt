/*
 * Draws a piece of text as a tappable link; the background is applied before the click handling on
 * the given modifier, so the coloured area and the tap target match, and underlining is added to a
 * copy of the style only when asked.
 */
package links

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration

/** A clickable text link, underlined when [underline] is set. */
@Composable
fun ReadMoreLink(
    text: String,
    style: TextStyle,
    underline: Boolean,
    modifier: Modifier,
    backgroundColor: Color,
    onClick: () -> Unit,
) {
    Text(
        text = text,
        modifier = modifier.background(backgroundColor).clickable(onClick = onClick),
        style = if (underline) style.copy(textDecoration = TextDecoration.Underline) else style,
    )
}
