/*
 * Stand-in for the e-paper reader's MDF page renderer (fi.selbenix.maggio.reader.rendering.MDFPageRenderer),
 * not in the sources. MDF is the publisher's own page format, drawn by a native renderer that is not
 * rebuilt: this one draws the page from its image thumbnail (relativeThumbnailPath), scaled to the size
 * asked, in strips that each fit one bitmap.
 */
package fi.selbenix.maggio.reader.rendering;

import android.graphics.Bitmap;

import java.io.File;

public final class MDFPageRenderer {
    /** The tallest strip of a tiled page, in pixels. */
    private static final int TILE_HEIGHT = 1024;

    private MDFPageRenderer() {
    }

    public static Bitmap renderPage(String localIssuePagesRoot, String relativeMdfPath, String relativeThumbnailPath,
                                    String coverFormat, int width, int height, boolean useGammaCorrection) {
        if (relativeThumbnailPath == null) {
            return null;
        }
        return ImagePageRenderer.renderPage(new File(localIssuePagesRoot, relativeThumbnailPath).getPath(), width, height,
            useGammaCorrection);
    }

    public static Bitmap[] renderTiledPage(String localIssuePagesRoot, String relativeMdfPath, String relativeThumbnailPath,
                                           String coverFormat, int width, int height, boolean useGammaCorrection) {
        Bitmap page = renderPage(localIssuePagesRoot, relativeMdfPath, relativeThumbnailPath, coverFormat, width, height,
            useGammaCorrection);
        if (page == null) {
            return null;
        }
        Bitmap[] tiles = new Bitmap[(height + TILE_HEIGHT - 1) / TILE_HEIGHT];
        for (int i = 0; i < tiles.length; i++) {
            int top = i * TILE_HEIGHT;
            tiles[i] = Bitmap.createBitmap(page, 0, top, width, Math.min(TILE_HEIGHT, height - top));
        }
        return tiles;
    }
}
