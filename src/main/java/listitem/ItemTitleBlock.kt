package listitem

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

/** An item's label (when there is one) above its title and its subtitle (when there is one). */
@Composable
fun ItemTitleBlock(
    title: String,
    titleStyle: TextStyle,
    subtitle: String?,
    subtitleStyle: TextStyle,
    label: String? = null,
    labelStyle: TextStyle = titleStyle,
) {
    Column {
        if (label != null) Text(text = label, style = labelStyle)
        Text(text = title, style = titleStyle)
        if (subtitle != null) Text(text = subtitle, style = subtitleStyle)
    }
}
