/*
 * Limits BitmapLoader to one second; on expiry withTimeout throws TimeoutCancellationException
 * instead of returning null.
 */
package app.notification

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.withTimeout

internal class DelayedBitmapLoader(
    private val context: Context,
    private val imageUrl: String,
    private val width: Int
) {
    suspend operator fun invoke(): Bitmap? =
        withTimeout(1000L) {
            BitmapLoader(context, imageUrl, width).invoke()
        }
}
