/*
 * Extends the teaser styles with an accent color, a background color and a text style for section
 * labels. The seven shared values go to TeaserStyles unchanged. The shorter constructor needs only
 * the accent color and fills in the other two.
 */
package app.ingress

import app.design.teaser.TeaserStyles
import app.theme2.ThemeDefaults
import graphics.ButtonStyle
import text.TextStyle

class IngressStyle : TeaserStyles {
    val accentColor: Long
    val backgroundColor: Long
    val sectionLabelTextStyle: TextStyle

    constructor(
        titleTextStyle: TextStyle,
        storyLogoStyle: TextStyle,
        ingressTextStyle: TextStyle,
        sectionTextStyle: TextStyle,
        timestampTextStyle: TextStyle,
        lineSpacing: Long,
        isCompact: Boolean,
        accentColor: Long,
        backgroundColor: Long,
        sectionLabelTextStyle: TextStyle
    ) : super(
        titleTextStyle,
        storyLogoStyle,
        ingressTextStyle,
        sectionTextStyle,
        timestampTextStyle,
        lineSpacing,
        isCompact
    ) {
        this.accentColor = accentColor
        this.backgroundColor = backgroundColor
        this.sectionLabelTextStyle = sectionLabelTextStyle
    }

    /**
     * Delegates to the full constructor with backgroundColor set to ButtonStyle.defaultColor and
     * the section label style taken from ThemeDefaults.defaultSectionLabelStyle(), which is called
     * each time this constructor runs.
     */
    constructor(
        titleTextStyle: TextStyle,
        storyLogoStyle: TextStyle,
        ingressTextStyle: TextStyle,
        sectionTextStyle: TextStyle,
        timestampTextStyle: TextStyle,
        lineSpacing: Long,
        isCompact: Boolean,
        accentColor: Long
    ) : this(
        titleTextStyle, storyLogoStyle, ingressTextStyle, sectionTextStyle, timestampTextStyle,
        lineSpacing, isCompact,
        accentColor = accentColor,
        backgroundColor = ButtonStyle.defaultColor,
        ThemeDefaults.defaultSectionLabelStyle()
    )
}
