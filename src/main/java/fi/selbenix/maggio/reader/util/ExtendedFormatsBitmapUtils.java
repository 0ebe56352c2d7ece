package fi.selbenix.maggio.reader.util;

import android.graphics.BitmapFactory;

import fi.selbenix.common.IntSize;

import java.io.File;
import java.io.IOException;

/** Image file helpers of the reader. */
public final class ExtendedFormatsBitmapUtils {
    private ExtendedFormatsBitmapUtils() {
    }

    /** The pixel size of the image in the file, read from its header; fails when the file is no image. */
    public static IntSize decodeSizeFromBitmapFile(String path) throws IOException {
        if (!new File(path).isFile()) {
            throw new IOException("No image file at " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + path);
        }
        return new IntSize(options.outWidth, options.outHeight);
    }
}
