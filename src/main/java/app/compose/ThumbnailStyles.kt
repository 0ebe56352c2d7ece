package app.compose

import androidx.compose.ui.text.TextStyle
import app.theme2.InkColors
import app.theme2.InkTypography

/**
 * The text styles of a facsimile thumbnail's labels per brand: the product name in the brand's
 * menu title style, the date in its menu body style, both in the brand's text colour.
 */
object ThumbnailStyles {
    fun isProductStyle(typography: InkTypography.IsTypography, colors: InkColors.IsColors): TextStyle = productStyle(typography, colors)

    fun isDateStyle(typography: InkTypography.IsTypography, colors: InkColors.IsColors): TextStyle = dateStyle(typography, colors)

    fun hsProductStyle(typography: InkTypography.HsTypography, colors: InkColors.HsColors): TextStyle = productStyle(typography, colors)

    fun hsDateStyle(typography: InkTypography.HsTypography, colors: InkColors.HsColors): TextStyle = dateStyle(typography, colors)

    fun aluemediaProductStyle(typography: InkTypography.AluemediaTypography, colors: InkColors.AluemediaColors): TextStyle =
        productStyle(typography, colors)

    fun aluemediaDateStyle(typography: InkTypography.AluemediaTypography, colors: InkColors.AluemediaColors): TextStyle =
        dateStyle(typography, colors)

    private fun productStyle(typography: InkTypography, colors: InkColors): TextStyle = typography.menuItemTitle.copy(color = colors.text)

    private fun dateStyle(typography: InkTypography, colors: InkColors): TextStyle = typography.menuItemBody.copy(color = colors.textSecondary)
}
