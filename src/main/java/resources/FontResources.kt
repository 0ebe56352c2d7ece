package resources

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

/** Compose's resource font for Java callers, which pass the style as its int and a mask of the arguments left to their default. */
object FontResources {
    /** Bit 2 of [defaults] set means no style was given: the font is upright. */
    @JvmStatic
    fun font(resId: Int, weight: FontWeight, style: Int, defaults: Int): Font =
        Font(resId, weight, if (defaults and 4 != 0) FontStyle.Normal else FontStyle(style))
}
