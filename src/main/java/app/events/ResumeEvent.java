/*
 * Serializable player event carrying a required double position. The presence-mask constructor
 * refuses input without it, the plain constructor takes it directly, and Double.compare makes NaN
 * positions match each other while 0.0 and -0.0 differ.
 */
package app.events;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class ResumeEvent implements PlayerEvent {
    public static final ResumeEventCompanion Companion = new ResumeEventCompanion();
    public final double position;

    /**
     * Deserialisation constructor: bit 0 of seenMask stands for position, a required field.
     */
    public ResumeEvent(int seenMask, double position) {
        // Example: seenMask 0 fails the bit-0 test and reports the missing field with
        // ResumeEventSerializer's descriptor; seenMask 1 or 3 passes.
        if (1 != (seenMask & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 1, ResumeEventSerializer.INSTANCE.getDescriptor());
            // throw null would end construction with a NullPointerException if the call above ever
            // returned.
            throw null;
        }
        this.position = position;
    }

    public ResumeEvent(double position) {
        this.position = position;
    }

    public String toString() {
        return "ResumeEvent(position=" + this.position + ")";
    }

    public int hashCode() {
        return Double.hashCode(this.position);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResumeEvent)) {
            return false;
        }
        ResumeEvent resumeEvent = (ResumeEvent) other;
        return Double.compare(this.position, resumeEvent.position) == 0;
    }
}
