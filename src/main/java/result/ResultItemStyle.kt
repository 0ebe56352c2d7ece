package result

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How a result item draws; the index takes the title's style unless given its own. */
class ResultItemStyle(
    val backgroundColor: Color,
    val titleStyle: TextStyle,
    val subtitleStyle: TextStyle,
    val labelStyle: TextStyle,
    val showIndexDot: Boolean = false,
    val indexMinWidth: Dp = 0.dp,
    val accentColor: Color = Color.Unspecified,
    val indexStyle: TextStyle = titleStyle,
)
