/*
 * Returns a RowScope content lambda that shows the text in the style's button text style when
 * composed.
 */
package ui.alertdialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

fun TextButtonContent(
    text: String,
    style: AlertDialogStyle,
): @Composable RowScope.() -> Unit = {
    Text(
        text = text,
        style = style.buttonTextStyle
    )
}
