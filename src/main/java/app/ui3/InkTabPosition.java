package app.ui3;

import util.ObjectUtils;

/**
 * Position and size of one tab, plus the width of its content.
 */
public final class InkTabPosition {
    public final float contentWidth;
    public final float left;
    public final float width;

    /**
     * The argument order is left, width, contentWidth, which differs from the field order.
     */
    public InkTabPosition(float left, float width, float contentWidth) {
        this.left = left;
        this.width = width;
        this.contentWidth = contentWidth;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean leftEqual;
        boolean widthEqual;
        boolean contentWidthEqual;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InkTabPosition)) {
            return false;
        }
        InkTabPosition inkTabPosition = (InkTabPosition) obj;
        float otherLeft = inkTabPosition.left;
        float thisLeft = this.left;
        // Compares as Dp does (Float.compare, so NaN equals NaN) rather than ==, and checks left,
        // then width, then contentWidth, returning false at the first mismatch.
        if (dpEquals(thisLeft, otherLeft)) {
            leftEqual = true;
        } else {
            leftEqual = false;
        }
        if (leftEqual) {
            float thisWidth = this.width;
            float otherWidth = inkTabPosition.width;
            if (dpEquals(thisWidth, otherWidth)) {
                widthEqual = true;
            } else {
                widthEqual = false;
            }
            if (widthEqual) {
                float thisContentWidth = this.contentWidth;
                float otherContentWidth = inkTabPosition.contentWidth;
                if (dpEquals(thisContentWidth, otherContentWidth)) {
                    contentWidthEqual = true;
                } else {
                    contentWidthEqual = false;
                }
                if (contentWidthEqual) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds left, then width, then contentWidth with factor 31, matching the fields equals
        // compares.
        return Float.hashCode(this.contentWidth) + (Float.hashCode(this.width) + Float.hashCode(this.left) * 31) * 31;
    }

    @Override
    public final String toString() {
        // Each value is formatted as Dp does, giving output shaped as InkTabPosition(left=...,
        // width=..., contentWidth=...).
        String leftText = dpText(this.left);
        String widthText = dpText(this.width);
        String contentWidthText = dpText(this.contentWidth);
        return ObjectUtils.newBuilder("InkTabPosition(left=", leftText, ", width=", widthText, ", contentWidth=")
                .append(contentWidthText).append(")").toString();
    }

    /** Dp's equality, which Java can't call on the value class. */
    private static boolean dpEquals(float first, float second) {
        return Float.compare(first, second) == 0;
    }

    /** Dp's text: "Dp.Unspecified" for NaN, else the value and ".dp". */
    private static String dpText(float value) {
        return Float.isNaN(value) ? "Dp.Unspecified" : value + ".dp";
    }
}
