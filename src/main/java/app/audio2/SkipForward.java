package app.audio2;

import app.ui.helpers.ArticleScaffold;

/**
 * Command to move playback forward by the step held in increment.
 */
public final class SkipForward implements PlaybackCommand {
    public final long increment;

    public SkipForward() {
        int durationClassInit = jg.a_2.d;
        // The step is built from 15 SECONDS; the constructor takes no argument, so callers cannot
        // change it.
        long duration = jg.a_2.e(ArticleScaffold.durationFromInt(15, jg.c_2.SECONDS));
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
        return this.increment == skipForward.increment;
    }

    public int hashCode() {
        return Long.hashCode(this.increment);
    }

    public String toString() {
        return "SkipForward(increment=" + this.increment + ")";
    }
}
