package facsimile

import android.graphics.Bitmap

/** A cover as CoverBitmapWithSizeLoader gives it: asked below the cover's own size (HighQuality) or at it. */
sealed class CoverBitmapResult(val bitmap: Bitmap?) {
    class HighQuality(bitmap: Bitmap?) : CoverBitmapResult(bitmap)
    class TalviZo(bitmap: Bitmap?) : CoverBitmapResult(bitmap)
}
