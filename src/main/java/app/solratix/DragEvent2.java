/*
 * Gesture step carrying horizontal and vertical deltas plus a vertical position. Equality compares
 * the floats with Float.compare, so NaN equals NaN and 0.0 differs from -0.0, which agrees with
 * Float.hashCode.
 */
package app.solratix;

public final class DragEvent2 implements GestureEvent {

    public final float deltaX;
    public final float deltaY;
    public final int yPos;

    public int getYPos() {
        return this.yPos;
    }

    public DragEvent2(float deltaX, float deltaY, int yPos) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.yPos = yPos;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof DragEvent2)) {
            return false;
        } else {
            DragEvent2 other = (DragEvent2) obj;
            if (Float.compare(this.deltaX, other.deltaX) != 0) {
                return false;
            } else if (Float.compare(this.deltaY, other.deltaY) != 0) {
                return false;
            } else if (this.getYPos() != other.getYPos()) {
                return false;
            } else {
                return true;
            }
        }
    }

    public String toString() {
        return "Drag(deltaX=" + this.deltaX + ", deltaY=" + this.deltaY + ", yPos=" + this.yPos + ')';
    }

    public int hashCode() {
        // Combines the fields with multiplier 31; for deltaX 0, deltaY 0 and yPos 5,
        // Float.hashCode(0f) is 0, so the hash is (0*31+0)*31+5 = 5.
        int hash = (Float.hashCode(this.deltaX) * 31 + Float.hashCode(this.deltaY)) * 31 + Integer.hashCode(this.yPos);
        return hash;
    }
}
