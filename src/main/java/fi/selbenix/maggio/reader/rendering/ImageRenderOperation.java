/*
 * Renders one page's image at a fixed size as a queued operation and hands the result to its
 * listener. Every issue, page and orientation accessor is derived from the single PageOrientation
 * it holds. run() calls render(), which resolves the file through ImageRenderQueue. An MDF page
 * image is drawn through the queue's tiled drawing; any other file is decoded and scaled into one
 * tile. A null result or a RuntimeException reaches the listener as a failure instead of a finish.
 */
package fi.selbenix.maggio.reader.rendering;

import android.graphics.Bitmap;

import fi.selbenix.common.Orientation;
import fi.selbenix.maggio.reader.model.Issue;
import fi.selbenix.maggio.reader.model.Page;
import fi.selbenix.maggio.reader.model.PageOrientation;
import fi.selbenix.maggio.reader.model.Thumbnail;
import fi.selbenix.maggio.reader.util.ImagePurpose;

import java.io.File;
import java.util.List;

/**
 * Renders one page image at a size, run by the rule engine: a thumbnail from the page's thumbnail
 * files, a page from its image or MDF file. The result, a {@link TiledBitmap}, goes to the listener.
 */
public class ImageRenderOperation extends Operation {
    private final PageOrientation mPageOrientation;
    private final int mWidth;
    private final int mHeight;
    private final int mImagePurpose;
    private final boolean mUseGammaCorrection;

    public ImageRenderOperation(PageOrientation pageOrientation, int width, int height, int imagePurpose,
                                boolean useGammaCorrection) {
        mPageOrientation = pageOrientation;
        mWidth = width;
        mHeight = height;
        mImagePurpose = imagePurpose;
        mUseGammaCorrection = useGammaCorrection;
    }

    @Override
    public String getIssueID() {
        return getIssue().getID();
    }

    @Override
    public Issue getIssue() {
        return getPage().getIssue();
    }

    @Override
    public Page getPage() {
        return mPageOrientation.getPage();
    }

    @Override
    public int getPageIndex() {
        return getPage().getIndexInIssue();
    }

    @Override
    public Orientation getOrientation() {
        return mPageOrientation.getOrientation();
    }

    /** Thumbnails come before page images of the same page. */
    @Override
    public int getIntraPagePriority() {
        // With purposes numbered 1 to 4, a grid thumbnail (1) runs before a zoomed page (4) of the
        // same page.
        return mImagePurpose;
    }

    @Override
    public void run() {
        Bitmap[] tiles;
        try {
            // Only RuntimeExceptions become failure reports; the return keeps the listener from
            // also hearing a finish.
            tiles = render();
        } catch (RuntimeException e) {
            getListener().operationDidFailWithError(this, e);
            return;
        }
        // A file that does not decode to an image gives null here, which the listener hears as a
        // failure naming the page.
        if (tiles == null) {
            getListener().operationDidFailWithError(this, new IllegalStateException("Could not render " + mPageOrientation.getPage()));
        } else {
            getListener().operationDidFinish(this, new TiledBitmap(tiles));
        }
    }

    private Bitmap[] render() {
        boolean thumbnail = ImagePurpose.isSizeThumbnail(mImagePurpose);
        String path = ImageRenderQueue.resolveRelativeImageFilename(mPageOrientation, mWidth, mHeight, thumbnail);
        String root = getIssue().getIssueBasePath().getPath();
        // Only non-thumbnail paths ending in .mdf take the tiled route; thumbnails and every other
        // extension are decoded as a single bitmap.
        if (!thumbnail && path.endsWith(".mdf")) {
            List<Thumbnail> thumbnails = mPageOrientation.getThumbnails();
            // A null or empty thumbnail list passes null; otherwise the file path of the list's
            // last entry goes along to the tiled draw.
            String largestThumbnail = thumbnails == null || thumbnails.isEmpty()
                ? null : thumbnails.get(thumbnails.size() - 1).getFileReference().getFilePath();
            return ImageRenderQueue.drawTiledBitmapScaled(root, path, largestThumbnail, null, mWidth, mHeight, mUseGammaCorrection);
        }
        // The resolved path is relative, so it is joined to the issue's base directory before
        // decoding.
        Bitmap bitmap = ImagePageRenderer.renderPage(new File(root, path).getPath(), mWidth, mHeight, mUseGammaCorrection);
        return bitmap == null ? null : new Bitmap[] { bitmap };
    }
}
