/*
 * Draws a teaser's section name as one Text in the brand's section typography, picking its colour
 * from the ink colours through a fixed order of cases.
 */
package app.design.section

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.design.teaser.SectionTheme
import app.design.teaser.TeaserSection
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography

/** A teaser's section name in the brand's section style; a business section takes its own label colour. */
@Composable
fun drawSectionLabel(section: TeaserSection?, modifier: Modifier, selected: Boolean, focused: Boolean, inverted: Boolean = false) {
    // A null section draws nothing, not even an empty Text.
    if (section == null) return
    val colors = LocalInkColors.current as InkColors
    val color = when {
        // This case comes first, so a selected, focused or inverted label is inverse content even
        // when its section is Business.
        selected || focused || inverted -> colors.inverseContent
        section.theme == SectionTheme.Business -> colors.businessSectionLabel
        else -> colors.sectionLabel
    }
    Text(section.name, modifier, style = (LocalInkTypography.current as InkTypography).section.copy(color = color))
}
