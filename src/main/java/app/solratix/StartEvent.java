/*
 * Gesture start point with x and y coordinates and a vertical position. equals checks startX,
 * startY and then yPos, stopping at the first mismatch. Floats are compared with Float.compare, so
 * NaN matches itself and -0.0 differs from 0.0.
 */
package app.solratix;

public final class StartEvent implements GestureEvent {
    public final float startX;
    public final float startY;
    public final int yPos;

    public int getYPos() {
        return this.yPos;
    }

    public StartEvent(float startX, float startY, int yPos) {
        this.startX = startX;
        this.startY = startY;
        this.yPos = yPos;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof StartEvent)) {
            return false;
        } else {
            StartEvent other = (StartEvent) obj;
            if (Float.compare(this.startX, other.startX) != 0) {
                return false;
            } else if (Float.compare(this.startY, other.startY) != 0) {
                return false;
            } else if (this.yPos != other.yPos) {
                return false;
            } else {
                return true;
            }
        }
    }

    public String toString() {
        return "Start(startX=" + this.startX + ", startY=" + this.startY + ", yPos=" + this.yPos + ')';
    }

    public int hashCode() {
        // For startX 0, startY 0 and yPos 3, the float hashes are 0, giving (0*31+0)*31+3 = 3.
        int yPos = (Float.hashCode(this.startX) * 31 + Float.hashCode(this.startY)) * 31 + Integer.hashCode(this.yPos);
        return yPos;
    }
}
