/*
 * Serializable player event carrying maximumAge, a long that defaults to 900000. The no-argument
 * constructor and the presence-mask constructor with the field absent produce that same value, so
 * such events compare equal; equality and hash depend on maximumAge alone.
 */
package app.events;

import kotlinx.serialization.Serializable;

@Serializable
public final class GetUserLocation implements PlayerEvent {
    public static final GetUserLocationCompanion Companion = new GetUserLocationCompanion();
    public final long maximumAge;

    /**
     * Deserialisation constructor: bit 0 of seenMask records whether maximumAge was present.
     */
    public GetUserLocation(int seenMask, long maximumAge) {
        // Example: seenMask 0 with maximumAge 5 still stores 900000, while seenMask 1 stores 5.
        if ((seenMask & 1) == 0) {
            this.maximumAge = 900000L;
        } else {
            this.maximumAge = maximumAge;
        }
    }

    public GetUserLocation() {
        this.maximumAge = 900000L;
    }

    public String toString() {
        return "GetUserLocation(maximumAge=" + this.maximumAge + ")";
    }

    public int hashCode() {
        return Long.hashCode(this.maximumAge);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GetUserLocation)) {
            return false;
        }
        GetUserLocation getUserLocation = (GetUserLocation) other;
        return this.maximumAge == getUserLocation.maximumAge;
    }
}
