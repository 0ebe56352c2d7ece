/*
 * Serializable player event carrying one forceRefresh flag, built only through a constructor that
 * takes the presence mask. A missing flag is stored as false; string form, hash and equality
 * depend on forceRefresh alone, and the Companion returns the serializer.
 */
package app.events;

import kotlinx.serialization.Serializable;

@Serializable
public final class RequestSession implements PlayerEvent {
    public static final RequestSessionCompanion Companion = new RequestSessionCompanion();
    public final boolean forceRefresh;

    /**
     * Deserialisation constructor: bit 0 of seenMask records whether forceRefresh was present in the
     * input.
     */
    public RequestSession(int seenMask, boolean forceRefresh) {
        // Example: seenMask 2 has bit 0 clear, so forceRefresh is false whatever value is passed.
        if ((seenMask & 1) == 0) {
            this.forceRefresh = false;
        } else {
            this.forceRefresh = forceRefresh;
        }
    }

    public String toString() {
        return "RequestSession(forceRefresh=" + this.forceRefresh + ")";
    }

    public int hashCode() {
        return Boolean.hashCode(this.forceRefresh);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RequestSession)) {
            return false;
        }
        RequestSession requestSession = (RequestSession) other;
        return this.forceRefresh == requestSession.forceRefresh;
    }
}
