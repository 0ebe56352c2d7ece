/*
 * Playback command holding a progress value. Equality uses Float.compare, so two Seek(NaN)
 * commands are equal while Seek(0.0f) and Seek(-0.0f) are not; Float.hashCode stays consistent
 * with that.
 */
package app.audio2;

public final class Seek implements PlaybackCommand {
    public final float progress;

    public Seek(float progress) {
        this.progress = progress;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Seek)) {
            return false;
        }
        Seek seek = (Seek) other;
        return Float.compare(this.progress, seek.progress) == 0;
    }

    public int hashCode() {
        return Float.hashCode(this.progress);
    }

    public String toString() {
        return "Seek(progress=" + this.progress + ")";
    }
}
