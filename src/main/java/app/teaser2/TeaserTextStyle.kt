/*
 * Extends the base teaser text style with an editable flag, a colour and an editor text style, and
 * passes every other style straight to TeaserTextStyleBase.
 */
package app.teaser2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import design.TeaserTextStyleBase

/**
 * The base always receives inEditor = false whatever isEditable says, and color defaults to
 * Color.Unspecified when it is left out.
 */
class TeaserTextStyle @JvmOverloads constructor(
    titleTextStyle: TextStyle,
    storyLogoStyle: TextStyle,
    ingressTextStyle: TextStyle,
    sectionTextStyle: TextStyle,
    timestampTextStyle: TextStyle,
    lineSpacing: TextUnit,
    val isEditable: Boolean,
    val color: Color = Color.Unspecified,
    val editorTextStyle: TextStyle,
) : TeaserTextStyleBase(
    titleTextStyle = titleTextStyle,
    storyLogoStyle = storyLogoStyle,
    ingressTextStyle = ingressTextStyle,
    sectionTextStyle = sectionTextStyle,
    timestampTextStyle = timestampTextStyle,
    lineSpacing = lineSpacing,
    inEditor = false,
)
