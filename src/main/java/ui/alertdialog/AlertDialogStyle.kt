package ui.alertdialog

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Text styles and background color for an alert dialog.
 */
data class AlertDialogStyle(
    val titleTextStyle: TextStyle,
    val descriptionTextStyle: TextStyle,
    val buttonTextStyle: TextStyle,
    val backgroundColor: Color
)
