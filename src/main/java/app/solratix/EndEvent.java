/*
 * Gesture end point with x and y coordinates and a vertical position. equals checks the fields in
 * order and stops at the first mismatch. Floats are compared with Float.compare, so NaN matches
 * NaN and -0.0 does not match 0.0.
 */
package app.solratix;

public final class EndEvent implements GestureEvent {
    public final float endX;
    public final float endY;
    public final int yPos;

    public int getYPos() {
        return this.yPos;
    }

    public EndEvent(float endX, float endY, int yPos) {
        this.endX = endX;
        this.endY = endY;
        this.yPos = yPos;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof EndEvent)) {
            return false;
        }
        EndEvent other = (EndEvent) obj;
        if (Float.compare(this.endX, other.endX) != 0) {
            return false;
        } else if (Float.compare(this.endY, other.endY) != 0) {
            return false;
        } else if (this.yPos != other.yPos) {
            return false;
        } else {
            return true;
        }
    }

    public String toString() {
        return "End(endX=" + this.endX + ", endY=" + this.endY + ", yPos=" + this.yPos + ')';
    }

    public int hashCode() {
        // For endX 0, endY 0 and yPos 7, both float hashes are 0, giving (0*31+0)*31+7 = 7.
        int yPos = (Float.hashCode(this.endX) * 31 + Float.hashCode(this.endY)) * 31 + Integer.hashCode(this.yPos);
        return yPos;
    }
}
