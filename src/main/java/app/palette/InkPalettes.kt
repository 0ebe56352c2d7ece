package app.palette

import app.theme.typography.TypographyLocals
import app.theme2.HsColors
import app.theme2.InkColors

/** Brand palettes that components read whatever the current theme is. */
object InkPalettes {
    /** The Hs brand's light palette by its roles. */
    val hsDefault: InkColors.HsColors by lazy { InkColors.HsColors(TypographyLocals.lightColors.value as HsColors) }
}
