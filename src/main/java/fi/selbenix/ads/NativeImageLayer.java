/*
 * Shows a local image as an ad layer, decoding it off the calling thread through the given
 * executor at a size capped by the display. The required orientation code (1 portrait, 2
 * landscape, anything else square) sets the decode size limit, and a nonzero code also makes
 * onSizeChanged hide the image with zero alpha when the view's shape does not match. dispose sets
 * a flag that both the background decode and the result callback check, so a late decode does not
 * set an image.
 */
package fi.selbenix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

import fi.selbenix.common.Helpers;
import fi.selbenix.common.IntSize;
import fi.selbenix.common.utils.BitmapUtils;
import fi.selbenix.common.utils.LegacyAsyncTask;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Supports portrait, landscape and square images.
 * Makes sure image is visible if requiredOrientation is the same as the view's orientation
 * otherwise hides the image.
 */
@SuppressLint("ViewConstructor")
class NativeImageLayer extends AppCompatImageView implements NativeContentLayer {

    /**
     * Decode size limit from the display: on a 1080x1920 screen it is 1080x1920 for portrait,
     * 1920x1080 for landscape and 1080x1080 otherwise.
     */
    private final IntSize mMaxImageSize;
    private final int mRequiredOrientation;
    private boolean mDisposed;

    public NativeImageLayer(final Context context, final String imagePath, final int scaleType, final int requiredOrientation, final Executor executor) {
        super(context, null);

        mRequiredOrientation = requiredOrientation;

        IntSize resolution = Helpers.getDisplayResolution(context);
        final int min = Math.min(resolution.width, resolution.height);
        final int max = Math.max(resolution.width, resolution.height);
        switch (requiredOrientation) {
            case 1: // portrait
                mMaxImageSize = new IntSize(min, max);
                break;
            case 2: // landscape
                mMaxImageSize = new IntSize(max, min);
                break;
            default:
                mMaxImageSize = new IntSize(min, min);
                break;
        }

        setAdjustViewBounds(true);

        // Scale type code 1 crops to fill the view; every other value fits the whole image inside
        // it.
        switch (scaleType) {
            case 1:
                setScaleType(ScaleType.CENTER_CROP);
                break;
            default:
                setScaleType(ScaleType.FIT_CENTER);
                break;
        }

        loadImage(imagePath, executor);
    }

    @Override
    public void dispose() {
        setImageDrawable(null);
        mDisposed = true;
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);

        // 0 means any orientation is accepted
        if (mRequiredOrientation == 0) {
            return;
        }

        // A square view (w equal to h) counts as portrait.
        int orientation = (w > h) ? 2 : 1;

        if (orientation == mRequiredOrientation) {
            // Alpha is used rather than visibility, so a hidden layer still keeps its place in the
            // layout.
            setAlpha(1.0f);
        } else {
            setAlpha(0.0f);
        }
    }

    private Bitmap decodeBitmap(final String imagePath) {
        if (mDisposed) {
            return null;
        }

        final File file = new File(imagePath);
        // A missing file gives null, and applyBitmap then leaves the current drawable as it is.
        if (file.exists()) {
            return BitmapUtils.decodeSampledBitmapFromFile(file, mMaxImageSize.width, mMaxImageSize.height);
        }

        return null;
    }

    private void applyBitmap(final Bitmap bitmap) {
        if (mDisposed) {
            return;
        }

        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    private void loadImage(final String localImagePath, final Executor executor) {
        // Decoding runs through the executor and its result is handed to applyBitmap; the callback
        // returns null because it produces no value.
        LegacyAsyncTask.asyncTask(() -> decodeBitmap(localImagePath), bitmap -> {
            applyBitmap(bitmap);
            return null;
        }, executor);
    }
}
