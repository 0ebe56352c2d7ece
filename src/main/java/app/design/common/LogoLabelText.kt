package app.design.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography

/** A teaser logo's label text: the brand's section style, in inverse content when selected, focused or inverted. */
@Composable
fun drawLogoLabelText(label: String?, selected: Boolean, focused: Boolean, inverted: Boolean = false) {
    if (label == null) return
    val colors = LocalInkColors.current as InkColors
    val color = if (selected || focused || inverted) colors.inverseContent else colors.sectionText
    Text(label, style = (LocalInkTypography.current as InkTypography).section.copy(color = color))
}
