package fonts

import androidx.compose.ui.text.font.FontWeight

/** The font weights that the brand font families name, for Java callers (Compose keeps them in FontWeight's companion). */
object TextWeight {
    @JvmField val regular = FontWeight.Normal
    @JvmField val medium = FontWeight.Medium
    @JvmField val semiBold = FontWeight.SemiBold
    @JvmField val bold = FontWeight.Bold
    @JvmField val heavy = FontWeight.Black
}
