/*
 * Describes a cover image by URI and pixel size, with aspectRatio defaulting to width over height.
 */
package app.facsimile4

import android.net.Uri
import android.util.Rational

data class CoverImage (
    val width: Int,
    val height: Int,
    val uri: Uri,
    val aspectRatio: Rational = Rational(width, height)
)
