package app.screen.size;

import app.ui.util.ComposeHelpersKt;

/**
 * Absolute pixel value. Must be greater than zero.
 */
public final class PixelDimension extends ComposeHelpersKt {

    public final int pixels;

    public PixelDimension(int pixels) {
        this.pixels = pixels;
        // Zero and negative values are rejected, so every instance holds a positive pixel count.
        if (!(pixels > 0)) {
            throw new IllegalArgumentException(("px must be > 0.")
                    .toString());
        }
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof PixelDimension)
                && this.pixels == ((PixelDimension) obj).pixels);
    }

    @Override
    public final int hashCode() {
        // Hashing by the pixel count keeps hashCode consistent with equals.
        return this.pixels;
    }

    public final String toString() {
        return String.valueOf(pixels);
    }
}
