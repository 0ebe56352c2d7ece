/*
 * Stand-in for the Richie ad SDK's placeholder images (fi.selbenix.ads.PlaceholderImages), not in the
 * sources: an ad's placeholder.png in its folder, drawn centred and fitted into a rectangle.
 */
package fi.selbenix.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;

final class PlaceholderImages {
    static Bitmap getPlaceholderImage(String adIdentifier, File containerDir, boolean alphaLayers) {
        File file = new File(new File(containerDir, adIdentifier), "placeholder.png");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = alphaLayers ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath(), options) : null;
    }

    static Rect getRectForDrawingPlaceholderImage(Bitmap bitmap, Rect totalSize) {
        float scale = Math.min(totalSize.width() / (float) bitmap.getWidth(), totalSize.height() / (float) bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        int left = totalSize.left + (totalSize.width() - width) / 2;
        int top = totalSize.top + (totalSize.height() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
