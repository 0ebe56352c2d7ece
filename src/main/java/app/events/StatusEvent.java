/*
 * Serializable player event holding a required isPlaying flag, constructed only with the
 * serializer's presence mask, which must include that field. toString, hashCode and equals depend
 * on isPlaying alone.
 */
package app.events;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class StatusEvent implements PlayerEvent {
    public static final StatusEventCompanion Companion = new StatusEventCompanion();
    public final boolean isPlaying;

    /**
     * seenMask is the serializer's presence mask; bit 0 stands for isPlaying, which must be present.
     */
    public StatusEvent(int seenMask, boolean isPlaying) {
        // Example: seenMask 0 or 2 leaves bit 0 clear, so StatusEventSerializer's descriptor is
        // used to report the missing field and no object is made.
        if (1 != (seenMask & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 1, StatusEventSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.isPlaying = isPlaying;
    }

    public String toString() {
        return "StatusEvent(isPlaying=" + this.isPlaying + ")";
    }

    public int hashCode() {
        return Boolean.hashCode(this.isPlaying);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StatusEvent)) {
            return false;
        }
        StatusEvent statusEvent = (StatusEvent) other;
        return this.isPlaying == statusEvent.isPlaying;
    }
}
