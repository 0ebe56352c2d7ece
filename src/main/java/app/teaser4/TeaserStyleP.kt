/*
 * Groups the text styles and colors for a teaser's header, title, ingress, background, divider and
 * paid icon.
 */
package app.teaser4

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class TeaserStyleP(
    val headerTextStyle: TextStyle,
    val titleTextStyle: TextStyle,
    val ingressTextStyle: TextStyle,
    val backgroundColor: Color,
    val dividerColor: Color,
    val paidIconTint: Color,
)
