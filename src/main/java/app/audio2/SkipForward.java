/*
 * Playback command for stepping forward by a fixed increment of 15000 milliseconds; equals,
 * hashCode and toString use only that field.
 */
package app.audio2;

import java.util.concurrent.TimeUnit;

public final class SkipForward implements PlaybackCommand {
    public final long increment;

    public SkipForward() {
        // The step is 15 SECONDS in milliseconds; the constructor takes no argument, so callers
        // cannot change it.
        long duration = TimeUnit.SECONDS.toMillis(15);
        this.increment = duration;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SkipForward)) {
            return false;
        }
        SkipForward skipForward = (SkipForward) other;
        // Each instance stores 15000, so any two SkipForward objects are equal and share one hash
        // value.
        return this.increment == skipForward.increment;
    }

    public int hashCode() {
        return Long.hashCode(this.increment);
    }

    public String toString() {
        return "SkipForward(increment=" + this.increment + ")";
    }
}
