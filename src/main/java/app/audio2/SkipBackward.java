/*
 * Playback command for stepping back by a fixed decrement of 15000 milliseconds; equals, hashCode
 * and toString all work on that one field.
 */
package app.audio2;

import java.util.concurrent.TimeUnit;

public final class SkipBackward implements PlaybackCommand {
    public final long decrement;

    public SkipBackward() {
        // The step is 15 SECONDS in milliseconds; the constructor takes no argument, so callers
        // cannot change it.
        long duration = TimeUnit.SECONDS.toMillis(15);
        this.decrement = duration;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SkipBackward)) {
            return false;
        }
        SkipBackward skipBackward = (SkipBackward) other;
        // Every instance holds 15000, so any two SkipBackward objects compare equal and toString
        // always prints decrement=15000.
        return this.decrement == skipBackward.decrement;
    }

    public int hashCode() {
        return Long.hashCode(this.decrement);
    }

    public String toString() {
        return "SkipBackward(decrement=" + this.decrement + ")";
    }
}
