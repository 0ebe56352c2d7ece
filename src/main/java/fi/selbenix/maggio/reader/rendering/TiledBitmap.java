package fi.selbenix.maggio.reader.rendering;

import android.graphics.Bitmap;

/**
 * A rendered page image held as tiles (a large page is drawn in parts that each fit a canvas);
 * the image caches weigh it by the bytes of its tiles.
 */
public class TiledBitmap {
    private final Bitmap[] mTiles;

    public TiledBitmap(Bitmap[] tiles) {
        mTiles = tiles;
    }

    /** The tiles, horizontal strips of the page image from its top down. */
    public Bitmap[] getTiles() {
        return mTiles;
    }

    /** The bytes the tiles take in memory. */
    public int sizeOf() {
        int size = 0;
        for (Bitmap tile : mTiles) {
            if (tile != null) {
                size += tile.getByteCount();
            }
        }
        return size;
    }
}
