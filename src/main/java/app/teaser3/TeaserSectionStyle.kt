/*
 * Extends TeaserStyles with a section color and a section label text style. Two constructors pass
 * the five text styles, the line spacing and a compact flag to TeaserStyles, then store the two
 * extra fields. The other two delegate to them, filling in ColorDefaults.SECTION_COLOR and
 * SectionDefaults.labelTextStyle().
 */
package app.teaser3

import app.colors.ColorDefaults
import app.design.teaser.TeaserStyles
import app.section.SectionDefaults
import app.theme2.TextStyle

class TeaserSectionStyle : TeaserStyles {
    /**
     * Assigned only in the two constructors that call super; the delegating constructors reach it
     * with the default color.
     */
    val sectionColor: Long
    /**
     * In the delegating constructors this comes from SectionDefaults.labelTextStyle(), which is
     * called again for each style built that way.
     */
    val sectionLabelTextStyle: TextStyle

    /**
     * Always passes false as the compact flag to TeaserStyles; the six-argument defaults
     * constructor delegates here, so styles built through it are non-compact too.
     */
    constructor(
        titleTextStyle: TextStyle,
        storyLogoStyle: TextStyle,
        ingressTextStyle: TextStyle,
        sectionTextStyle: TextStyle,
        timestampTextStyle: TextStyle,
        lineSpacing: Long,
        sectionColor: Long,
        sectionLabelTextStyle: TextStyle,
    ) : super(
        titleTextStyle,
        storyLogoStyle,
        ingressTextStyle,
        sectionTextStyle,
        timestampTextStyle,
        lineSpacing,
        false
    ) {
        this.sectionColor = sectionColor
        this.sectionLabelTextStyle = sectionLabelTextStyle
    }

    /** [variant] does not change how the style is built. */
    constructor(
        titleTextStyle: TextStyle,
        storyLogoStyle: TextStyle,
        ingressTextStyle: TextStyle,
        sectionTextStyle: TextStyle,
        timestampTextStyle: TextStyle,
        lineSpacing: Long,
        isCompact: Boolean,
        sectionColor: Long,
        sectionLabelTextStyle: TextStyle,
        variant: Int,
    ) : super(
        titleTextStyle,
        storyLogoStyle,
        ingressTextStyle,
        sectionTextStyle,
        timestampTextStyle,
        lineSpacing,
        isCompact
    ) {
        // Sets the same two fields as the first constructor; since variant has no effect here, the
        // fourth constructor mapping for example 5 to 0 gives the same style as passing 2.
        this.sectionColor = sectionColor
        this.sectionLabelTextStyle = sectionLabelTextStyle
    }

    /** Constructor that uses the default section color and SectionDefaults' label text style */
    constructor(
        titleTextStyle: TextStyle,
        storyLogoStyle: TextStyle,
        ingressTextStyle: TextStyle,
        sectionTextStyle: TextStyle,
        timestampTextStyle: TextStyle,
        lineSpacing: Long,
    ) : this(
        titleTextStyle = titleTextStyle,
        storyLogoStyle = storyLogoStyle,
        ingressTextStyle = ingressTextStyle,
        sectionTextStyle = sectionTextStyle,
        timestampTextStyle = timestampTextStyle,
        lineSpacing = lineSpacing,
        sectionColor = ColorDefaults.SECTION_COLOR,
        sectionLabelTextStyle = SectionDefaults.labelTextStyle(),
    )

    /** Same defaults as above; any [variant] other than 2 is passed on as 0. */
    constructor(
        titleTextStyle: TextStyle,
        storyLogoStyle: TextStyle,
        ingressTextStyle: TextStyle,
        sectionTextStyle: TextStyle,
        timestampTextStyle: TextStyle,
        lineSpacing: Long,
        isCompact: Boolean,
        variant: Int,
    ) : this(
        titleTextStyle,
        storyLogoStyle,
        ingressTextStyle,
        sectionTextStyle,
        timestampTextStyle,
        lineSpacing,
        isCompact,
        ColorDefaults.SECTION_COLOR,
        SectionDefaults.labelTextStyle(),
        if (variant == 2) 2 else 0,
    )
}
