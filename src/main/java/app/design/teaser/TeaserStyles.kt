package app.design.teaser

import androidx.compose.ui.text.TextStyle

/**
 * Text styles and display parameters of a teaser.
 */
abstract class TeaserStyles(
    val titleTextStyle: TextStyle,
    val storyLogoStyle: TextStyle,
    val ingressTextStyle: TextStyle,
    val sectionTextStyle: TextStyle,
    val timestampTextStyle: TextStyle,
    val lineSpacing: Long,
    val isCompact: Boolean
)
