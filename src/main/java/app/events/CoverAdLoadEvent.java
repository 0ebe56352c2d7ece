/*
 * Serializable player event carrying one flag, isVisible. Its only constructor takes the
 * serializer's presence mask, so a missing field becomes false; toString, hashCode and equals all
 * work on isVisible alone, and the Companion hands out the serializer.
 */
package app.events;

import kotlinx.serialization.Serializable;

@Serializable
public final class CoverAdLoadEvent implements PlayerEvent {
    public static final CoverAdLoadEventCompanion Companion = new CoverAdLoadEventCompanion();
    public final boolean isVisible;

    /**
     * Deserialisation constructor: bit 0 of seenMask records whether isVisible was present in the input.
     */
    public CoverAdLoadEvent(int seenMask, boolean isVisible) {
        // Example: seenMask 0 gives isVisible false even if true is passed, while seenMask 1 keeps
        // the passed value.
        if ((seenMask & 1) == 0) {
            this.isVisible = false;
        } else {
            this.isVisible = isVisible;
        }
    }

    public String toString() {
        return "CoverAdLoadEvent(isVisible=" + this.isVisible + ")";
    }

    public int hashCode() {
        return Boolean.hashCode(this.isVisible);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoverAdLoadEvent)) {
            return false;
        }
        CoverAdLoadEvent coverAdLoadEvent = (CoverAdLoadEvent) other;
        return this.isVisible == coverAdLoadEvent.isVisible;
    }
}
