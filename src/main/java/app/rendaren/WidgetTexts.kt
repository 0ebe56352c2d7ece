package app.rendaren

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.layout.padding
import androidx.compose.ui.unit.dp
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import java.util.Locale

/**
 * The news widget's section name; upper-cased (Locale.ROOT) when [capitalize], in [textColor]
 * when given (the section's theme colour), else in the style's colour. A null name draws nothing.
 */
@Composable
fun SectionHeader(text: String?, textStyle: TextStyle, capitalize: Boolean, textColor: ColorProvider? = null) {
    text ?: return
    Text(
        text = if (capitalize) text.uppercase(Locale.ROOT) else text,
        style = if (textColor != null) textStyle.copy(color = textColor) else textStyle,
        modifier = GlanceModifier.padding(bottom = 8.dp)
    )
}

/** A news item's title in the widget, at most three lines. */
@Composable
fun SectionTitle(text: String, style: TextStyle) {
    Text(text = text, style = style, maxLines = 3)
}
