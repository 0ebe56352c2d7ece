package app.ui3;

import X0.e_2;
import app.util.ObjectUtils;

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
        // Compares with e_2.a rather than ==, and checks left, then width, then contentWidth,
        // returning false at the first mismatch.
        if (e_2.a(thisLeft, otherLeft)) {
            leftEqual = true;
        } else {
            leftEqual = false;
        }
        if (leftEqual) {
            float thisWidth = this.width;
            float otherWidth = inkTabPosition.width;
            if (e_2.a(thisWidth, otherWidth)) {
                widthEqual = true;
            } else {
                widthEqual = false;
            }
            if (widthEqual) {
                float thisContentWidth = this.contentWidth;
                float otherContentWidth = inkTabPosition.contentWidth;
                if (e_2.a(thisContentWidth, otherContentWidth)) {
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
        return Float.hashCode(this.contentWidth) + ObjectUtils.combineHash(this.width, Float.hashCode(this.left) * 31, 31);
    }

    @Override
    public final String toString() {
        // Each value is formatted through e_2.b, giving output shaped as InkTabPosition(left=...,
        // width=..., contentWidth=...).
        String leftText = e_2.b(this.left);
        String widthText = e_2.b(this.width);
        String contentWidthText = e_2.b(this.contentWidth);
        return ObjectUtils.appendAndBuild(
                ObjectUtils.newBuilder("InkTabPosition(left=", leftText, ", width=", widthText, ", contentWidth="),
                contentWidthText, ")");
    }
}
