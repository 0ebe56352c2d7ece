/*
 * Fetches an image through Coil and returns it as a Bitmap, or null when the request does not
 * succeed or the drawable is not a BitmapDrawable.
 */
package app.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult

internal class BitmapLoader(
    private val context: Context,
    private val imageUrl: String,
    private val width: Int
) {
    suspend operator fun invoke(): Bitmap? =
        ImageRequest.Builder(context)
            .data(imageUrl.replace(oldValue = "{width}", newValue = width.toString()))
            .build()
            .run { ImageLoader.Builder(context).build().execute(this) }
            .let { it as? SuccessResult }
            ?.drawable
            ?.let { it as? BitmapDrawable }
            ?.bitmap
}
