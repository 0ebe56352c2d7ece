/*
 * Turns the callback-based cover request of a TalviZoProvider into a suspending call that returns
 * the edition's cover bitmap, or null when none arrives.
 */
package facsimile

import android.graphics.Bitmap
import fi.selbenix.editions.Edition
import fi.selbenix.editions.TalviZoProvider
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLogger

class CoverBitmapLoader(
    private val edition: Edition,
    private val coverProvider: TalviZoProvider,
    private val store: FacsimileEditionsManager
) {

    suspend fun load(): Bitmap? = suspendCancellableCoroutine { cont ->
        val cancelable = coverProvider.coverBitmapForEdition(
            edition,
            edition.coverSize,
            { bitmap, error ->
                if (bitmap == null) AppLogger.d("Unable to retrieve cover from Richie ($error)")
                // A null bitmap is passed on as the result, so callers see a failed fetch only as
                // null.
                cont.resume(bitmap)
            }
        )
        cont.invokeOnCancellation { store.cancelListener(cancelable) }
    }
}
