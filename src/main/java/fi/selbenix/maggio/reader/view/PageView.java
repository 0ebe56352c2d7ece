package fi.selbenix.maggio.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import fi.selbenix.common.IntSize;
import fi.selbenix.common.Orientation;
import fi.selbenix.maggio.reader.Maggio;
import fi.selbenix.maggio.reader.cache.ReferenceCount;
import fi.selbenix.maggio.reader.model.PageOrientation;
import fi.selbenix.maggio.reader.model.view.PageViewModel;
import fi.selbenix.maggio.reader.rendering.ImageRenderQueue;
import fi.selbenix.maggio.reader.rendering.TiledBitmap;
import fi.selbenix.maggio.reader.util.ImagePurpose;

/**
 * One page of a spread: asks the render queue for the page's image at the view's size (a thumbnail
 * in the grid, and for an ad page) and draws it, white until it arrives.
 */
public class PageView extends View implements ImageRenderQueue.RenderListener {
    private final boolean mThumbnail;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mTileRect = new Rect();
    private PageViewModel mPage;
    private Orientation mOrientation;
    private ReferenceCount<TiledBitmap> mImage;

    public PageView(Context context, boolean thumbnail) {
        super(context);
        mThumbnail = thumbnail;
    }

    public void set(PageViewModel page, Orientation orientation) {
        recycle();
        mPage = page;
        mOrientation = orientation;
        requestImage();
    }

    public PageViewModel getPage() {
        return mPage;
    }

    /** The page's layout in the orientation it is shown in (a spread's own, else the reader's). */
    public PageOrientation getPageOrientation() {
        return mPage == null ? null : mPage.getPageOrientation(mOrientation);
    }

    public boolean hasImage() {
        return mImage != null;
    }

    /** Asks for the page's image at the view's size; the cache answers at once when it holds it. */
    public void requestImage() {
        PageOrientation pageOrientation = getPageOrientation();
        if (pageOrientation == null || getWidth() <= 0 || getHeight() <= 0 || !Maggio.isInstanceConfigured()) {
            return;
        }
        int purpose = mThumbnail ? ImagePurpose.GRID_THUMBNAIL : mPage.isAdPage() ? ImagePurpose.PAGE_THUMBNAIL : ImagePurpose.PAGE;
        Maggio.getInstance().getImageRenderQueue().renderImage(this, pageOrientation, new IntSize(getWidth(), getHeight()), purpose);
    }

    /** Stops the renders asked for this view. */
    public void cancelRendering() {
        if (Maggio.isInstanceConfigured()) {
            Maggio.getInstance().getImageRenderQueue().cancelRenderings(this);
        }
    }

    /** Stops its renders and lets go of its image. */
    public void recycle() {
        cancelRendering();
        if (mImage != null) {
            mImage.release();
            mImage = null;
        }
        invalidate();
    }

    @Override
    public void onRenderImage(PageOrientation pageOrientation, int width, int height, ReferenceCount<TiledBitmap> tiledBitmap,
                              int imagePurpose, boolean fromCache) {
        if (tiledBitmap == null || pageOrientation != getPageOrientation()) {
            return;
        }
        tiledBitmap.retain();
        if (mImage != null) {
            mImage.release();
        }
        mImage = tiledBitmap;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (mImage == null) {
            return;
        }
        Bitmap[] tiles = mImage.getObject().getTiles();
        int imageHeight = 0;
        for (Bitmap tile : tiles) {
            imageHeight += tile.getHeight();
        }
        float scale = getHeight() / (float) imageHeight;
        float top = 0;
        for (Bitmap tile : tiles) {
            float bottom = top + tile.getHeight() * scale;
            mTileRect.set(0, Math.round(top), getWidth(), Math.round(bottom));
            canvas.drawBitmap(tile, null, mTileRect, mPaint);
            top = bottom;
        }
    }
}
