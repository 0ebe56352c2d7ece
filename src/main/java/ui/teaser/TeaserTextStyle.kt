package ui.teaser

import androidx.compose.ui.text.TextStyle
import app.design.teaser.TeaserStyles

/**
 * Every teaser style built here always passes isCompact as false to the base styles; textScale is
 * the only value it adds.
 */
class TeaserTextStyle(
    titleTextStyle: TextStyle,
    storyLogoStyle: TextStyle,
    ingressTextStyle: TextStyle,
    sectionTextStyle: TextStyle,
    timestampTextStyle: TextStyle,
    lineSpacing: Long,
    val textScale: Float
) : TeaserStyles(
    titleTextStyle = titleTextStyle,
    storyLogoStyle = storyLogoStyle,
    ingressTextStyle = ingressTextStyle,
    sectionTextStyle = sectionTextStyle,
    timestampTextStyle = timestampTextStyle,
    lineSpacing = lineSpacing,
    isCompact = false)
