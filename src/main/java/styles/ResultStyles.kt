package styles

import androidx.compose.ui.text.TextStyle
import app.theme2.InkColors
import app.theme2.InkTypography
import widgets.primaryAccent

/** A result's title in the brand's text colour, one step bigger on large screens. */
fun resultTitleStyle(typography: InkTypography, colors: InkColors, isLarge: Boolean = false): TextStyle =
    (if (isLarge) typography.resultTitleLarge else typography.resultTitle).copy(color = colors.textPrimary)

fun resultSubtitleStyle(typography: InkTypography, colors: InkColors, isLarge: Boolean = false): TextStyle =
    typography.resultSubtitle.copy(color = colors.textSecondary)

/** A result's index: in the accent colour when the result carries a typed label. */
fun resultIndexStyle(typography: InkTypography, colors: InkColors, labelType: String?): TextStyle =
    typography.resultTitle.copy(color = if (labelType != null) colors.primaryAccent() else colors.textPrimary)
