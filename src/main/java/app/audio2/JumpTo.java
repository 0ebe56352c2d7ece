/*
 * Playback command carrying a target item index; two JumpTo commands are equal exactly when their
 * item values match, and hashCode agrees by hashing that same int.
 */
package app.audio2;

public final class JumpTo implements PlaybackCommand {
    public final int item;

    public JumpTo(int item) {
        this.item = item;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof JumpTo)) {
            return false;
        }
        JumpTo jumpTo = (JumpTo) other;
        return this.item == jumpTo.item;
    }

    public int hashCode() {
        return Integer.hashCode(this.item);
    }

    public String toString() {
        return "JumpTo(item=" + this.item + ")";
    }
}
