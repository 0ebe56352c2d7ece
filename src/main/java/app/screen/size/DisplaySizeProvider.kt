package app.screen.size

import android.content.Context
import app.layout.Dp

/**
 * Resolves to a square size whose sides are the larger of the display's width and height in
 * pixels.
 */
public class DisplaySizeProvider(val context: Context) : DimensionResolver {
    /**
     * The height argument is never read, so the result depends only on the current display
     * metrics. For example, 1080×2400 resolves to 2400×2400.
     */
    override fun resolve(height: Dp): Size {
        val displayMetrics = context.resources.displayMetrics
        val maxDimension = maxOf(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val dimension = PixelDimension(maxDimension)
        return Size(dimension, dimension)
    }

    /**
     * Equality follows the context, so two providers built on the same context compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is DisplaySizeProvider && context == other.context
    }

    override fun hashCode(): Int = context.hashCode()
}
