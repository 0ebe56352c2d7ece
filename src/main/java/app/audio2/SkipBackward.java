package app.audio2;

import app.ui.helpers.ArticleScaffold;

/**
 * Command to move playback back by the step held in decrement.
 */
public final class SkipBackward implements PlaybackCommand {
    public final long decrement;

    public SkipBackward() {
        int durationClassInit = jg.a_2.d;
        // The step is built from 15 SECONDS; the constructor takes no argument, so callers cannot
        // change it.
        long duration = jg.a_2.e(ArticleScaffold.durationFromInt(15, jg.c_2.SECONDS));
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
        return this.decrement == skipBackward.decrement;
    }

    public int hashCode() {
        return Long.hashCode(this.decrement);
    }

    public String toString() {
        return "SkipBackward(decrement=" + this.decrement + ")";
    }
}
