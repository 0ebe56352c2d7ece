package app.render

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Material 3's dark and light colour schemes from packed colours given in the order of the
 * schemes' parameters, primary first and scrim the 29th; the roles after scrim keep their defaults.
 */
object ColorSchemes {
    fun darkScheme(vararg colors: Long): ColorScheme = colors.map { Color(it.toULong()) }.let { c ->
        darkColorScheme(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13], c[14],
            c[15], c[16], c[17], c[18], c[19], c[20], c[21], c[22], c[23], c[24], c[25], c[26], c[27], c[28])
    }

    /** The light scheme's call also passes, last, the mask of the parameters left to their defaults: it is not a colour. */
    fun lightScheme(vararg colors: Long): ColorScheme = colors.map { Color(it.toULong()) }.let { c ->
        lightColorScheme(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13], c[14],
            c[15], c[16], c[17], c[18], c[19], c[20], c[21], c[22], c[23], c[24], c[25], c[26], c[27], c[28])
    }
}
