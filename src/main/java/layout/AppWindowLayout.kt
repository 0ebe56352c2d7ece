package layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.window.WindowSizeClass

/** How a screen lays out its content in the app window: the side margin of its content. */
data class AppWindowLayoutModel(val horizontalPadding: Dp)

/** Gives [content] the layout of the window's width class: 16 dp margins when compact, 48 dp on medium, 96 dp on expanded widths. */
@Composable
fun WithAppWindowLayout(sizeClass: WindowSizeClass, content: @Composable (AppWindowLayoutModel) -> Unit) {
    val padding = when {
        sizeClass.isCompact -> 16.dp
        sizeClass.isExpanded -> 96.dp
        else -> 48.dp
    }
    content(AppWindowLayoutModel(padding))
}
