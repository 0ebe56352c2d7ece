/*
 * Groups the title and body text styles with the action button kind.
 */
package app.prompt

import androidx.compose.ui.text.TextStyle
import app.button.ButtonKind

data class PromptSheetStyle(
    val titleStyle: TextStyle,
    val textStyle: TextStyle,
    val actionButtonType: ButtonKind
)
