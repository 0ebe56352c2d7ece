/*
 * Serializable set of four integer insets. The presence-mask constructor zeroes any side whose bit
 * is clear, while the four-argument constructor stores every side as given; equals compares all
 * four sides and hashCode mixes the same four.
 */
package app.events;

import util.ObjectUtils;

import kotlinx.serialization.Serializable;

@Serializable
public final class SafeAreaInsets {
    public static final SafeAreaInsetsCompanion Companion = new SafeAreaInsetsCompanion();
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    /**
     * Deserialisation constructor: bits 0 to 3 of seenMask flag top, bottom, left and right as present;
     * e.g. seenMask = 5 keeps top and left and zeroes bottom and right.
     */
    public SafeAreaInsets(int seenMask, int top, int bottom, int left, int right) {
        // Example: seenMask 10 sets bits 1 and 3, so bottom and right are kept while top and left
        // become 0; seenMask 15 keeps all four.
        if ((seenMask & 1) == 0) {
            this.top = 0;
        } else {
            this.top = top;
        }
        if ((seenMask & 2) == 0) {
            this.bottom = 0;
        } else {
            this.bottom = bottom;
        }
        if ((seenMask & 4) == 0) {
            this.left = 0;
        } else {
            this.left = left;
        }
        if ((seenMask & 8) == 0) {
            this.right = 0;
        } else {
            this.right = right;
        }
    }

    /**
     * Arguments run top, bottom, left, right, unlike the field declaration order; the masked
     * constructor takes one more leading int, so passing five ints selects it instead.
     */
    public SafeAreaInsets(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    public String toString() {
        return "SafeAreaInsets(top=" + this.top + ", bottom=" + this.bottom + ", left=" + this.left + ", right=" + this.right + ")";
    }

    public int hashCode() {
        // The hash starts from top times 31, folds in bottom and then left through
        // ObjectUtils.hashInt with factor 31, and finally adds right's hash.
        return Integer.hashCode(this.right) + ObjectUtils.hashInt(ObjectUtils.hashInt(Integer.hashCode(this.top) * 31, 31, this.bottom), 31, this.left);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SafeAreaInsets)) {
            return false;
        }
        SafeAreaInsets safeAreaInsets = (SafeAreaInsets) other;
        return this.top == safeAreaInsets.top && this.bottom == safeAreaInsets.bottom && this.left == safeAreaInsets.left && this.right == safeAreaInsets.right;
    }
}
