/*
 * The Richie SDK's double-tap callback (fi.selbenix.common.ui.DoubleTapListener), not in the sources:
 * what a wrapped web view tells on a double tap.
 */
package fi.selbenix.common.ui;

public interface DoubleTapListener {
    void onDoubleTap(float x, float y);
}
