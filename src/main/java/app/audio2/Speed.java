/*
 * Playback command carrying a speed value; like Seek it compares with Float.compare and hashes
 * with Float.hashCode, so Speed(NaN) equals Speed(NaN) but Speed(0.0f) differs from Speed(-0.0f).
 */
package app.audio2;

public final class Speed implements PlaybackCommand {
    public final float speed;

    public Speed(float speed) {
        this.speed = speed;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Speed)) {
            return false;
        }
        Speed speed = (Speed) other;
        return Float.compare(this.speed, speed.speed) == 0;
    }

    public int hashCode() {
        return Float.hashCode(this.speed);
    }

    public String toString() {
        return "Speed(speed=" + this.speed + ")";
    }
}
