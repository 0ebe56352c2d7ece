package fi.selbenix.maggio.reader.rendering;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws a page or thumbnail image file (JPEG, PNG, WebP) at the size asked. */
public final class ImagePageRenderer {
    private ImagePageRenderer() {
    }

    /** Decodes the file and scales it; null when it is no image. */
    public static Bitmap renderPage(String path, int width, int height, boolean useGammaCorrection) {
        Bitmap source = BitmapFactory.decodeFile(path);
        return source == null ? null : renderPage(source, width, height, useGammaCorrection);
    }

    /**
     * The bitmap scaled to width x height with filtering; gamma correction dithers the result, which
     * keeps gradients smooth on dense screens.
     */
    public static Bitmap renderPage(Bitmap sourceBitmap, int width, int height, boolean useGammaCorrection) {
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setDither(useGammaCorrection);
        new Canvas(target).drawBitmap(sourceBitmap, null, new Rect(0, 0, width, height), paint);
        return target;
    }
}
