package ui.teaser

import Ja.TeaserStyles
import K0.TextStyle

/**
 * Every teaser style built here always passes isDark as false to the base styles; textScale is the
 * only value it adds.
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
    isDark = false)
