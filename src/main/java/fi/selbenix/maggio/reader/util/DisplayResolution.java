package fi.selbenix.maggio.reader.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;

/** The display's full size in pixels as it is held upright and turned on its side. */
public class DisplayResolution {
    public final int portraitScreenWidth;
    public final int portraitScreenHeight;
    public final int landscapeScreenWidth;
    public final int landscapeScreenHeight;

    public DisplayResolution(Display display, Context context) {
        Point size = new Point();
        display.getRealSize(size);
        int shortSide = Math.min(size.x, size.y);
        int longSide = Math.max(size.x, size.y);
        portraitScreenWidth = shortSide;
        portraitScreenHeight = longSide;
        landscapeScreenWidth = longSide;
        landscapeScreenHeight = shortSide;
    }
}
