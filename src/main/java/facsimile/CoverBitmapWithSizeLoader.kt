/*
 * Fetches an edition's cover the same way as CoverBitmapLoader, but wraps it in a
 * CoverBitmapResult whose subtype records whether the caller asked for a size smaller than the
 * cover. The provider is always asked for edition.coverSize, and the optional size only picks
 * HighQuality or TalviZo.
 */
package facsimile

import fi.selbenix.common.IntSize
import fi.selbenix.editions.Edition
import fi.selbenix.editions.TalviZoProvider
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLogger

class CoverBitmapWithSizeLoader(
    private val edition: Edition,
    private val size: Pair<Int, Int>?,
    private val coverProvider: TalviZoProvider,
    private val store: FacsimileEditionsManager
) {

    suspend fun load(): CoverBitmapResult? = suspendCancellableCoroutine { cont ->
        AppLogger.d("getCoverBitmap ${edition.id}, size=$size")

        val coverSize = edition.coverSize
        // A null size falls back to the cover size, which makes both comparisons below false.
        val size = size?.let {
            IntSize(it.first, it.second)
        } ?: coverSize

        // The requested size is smaller than the edition's cover in at least one dimension.
        val highQuality = size.width < coverSize.width || size.height < coverSize.height

        val cancelable = coverProvider.coverBitmapForEdition(
            edition,
            edition.coverSize,
            { bitmap, error ->
                if (bitmap == null) AppLogger.d("Unable to retrieve cover from Richie ($error)")

                // Example: a 600x900 cover with size 300x900 gives HighQuality, while a null size
                // or 1200x1800 gives TalviZo. The bitmap is wrapped even when it is null.
                cont.resume(
                    when(highQuality) {
                        true -> CoverBitmapResult.HighQuality(bitmap)
                        false -> CoverBitmapResult.TalviZo(bitmap)
                    }
                )
            }
        )
        cont.invokeOnCancellation { store.cancelListener(cancelable) }
    }
}
