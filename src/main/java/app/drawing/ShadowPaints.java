package app.drawing;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

/**
 * Owns the paint objects and path required to draw a shape with a shadow.
 */
public final class ShadowPaints {

  /**
   * Caches various paints for reuse
   */
  public final Paint blurPaint;
  /**
   * Built after blurPaint is configured, so it starts with the dither flag and fill style as well.
   */
  public final Paint blurPaintCopy;

  /**
   * Caches various paints for reuse
   */
  public final Paint fillPaint;
  public final Paint clearPaint;

  public final Path shadowPath;

  public int shadowAlpha;
  public int ambientAlpha;
  public int spotAlpha;

  /**
   * Static arrays are shared by every instance, so contents written here are seen by all of them.
   */
  public static final int[] shadowColors = new int[3];
  public static final float[] shadowPositions = new float[] {0, 0.5F, 1};

  public static final int[] ambientColors = new int[4];
  public static final float[] ambientPositions = new float[] {0, 0, 0.5F, 1};

  public ShadowPaints() {
    shadowPath = new Path();
    clearPaint = new Paint();
    fillPaint = new Paint();

    // set some default colors for the shadows
    this.shadowAlpha = ColorUtils.setAlphaComponent(0xFF000000, 68);
    // These fields hold full ARGB colours, not bare alpha values; with alpha 0 the spot colour is
    // fully transparent.
    this.ambientAlpha = ColorUtils.setAlphaComponent(0xFF000000, 20);
    this.spotAlpha = ColorUtils.setAlphaComponent(0xFF000000, 0);

    fillPaint.setColor(this.shadowAlpha);
    clearPaint.setColor(Color.TRANSPARENT);

    blurPaint = new Paint(Paint.DITHER_FLAG);
    blurPaint.setStyle(Paint.Style.FILL);
    blurPaintCopy = new Paint(blurPaint);
  }
}
