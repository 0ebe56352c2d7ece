package app.screen.size;

import app.ui.util.ComposeHelpersKt;

/**
 * Marker type indicating that a dimension is not explicitly defined.
 */
public final class UndefinedDimension extends ComposeHelpersKt {

    /**
     * One shared instance stands for every undefined dimension, so it can be compared by
     * reference.
     */
    public static final UndefinedDimension INSTANCE = new UndefinedDimension();

    public String toString() {
        return "Dimension.Undefined";
    }
}
