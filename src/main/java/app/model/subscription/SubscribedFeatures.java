/*
 * Holds one serializable boolean, active; the constructor applies a presence bitmask, and
 * equality, hashing and the text form all depend on that single value.
 */
package app.model.subscription;

import kotlinx.serialization.Serializable;

/**
 * Serializable data class holding the subscribed features flag.
 */
@Serializable
public final class SubscribedFeatures {

  /** Serializer accessor for {@code SubscribedFeatures}. */
  public static final SubscribedFeaturesCompanion Companion = new SubscribedFeaturesCompanion();

  /** The {@code active} property. */
  public final boolean active;

  public SubscribedFeatures(int seen_, boolean active) {

    // Bit 0x1 of seen_ marks active as present; when that bit is clear the argument is ignored and
    // active is false, so (0, true) yields active=false.
    if ((seen_ & 1) == 0) {
      this.active = false;
    } else {
      this.active = active;
    }
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof SubscribedFeatures)) {
      return false;
    }

    return this.active == ((SubscribedFeatures)obj).active;
  }

  @Override
  public final int hashCode() {
    return Boolean.hashCode(this.active);
  }

  @Override
  public final String toString() {
    return "SubscribedFeatures(active=" + this.active + ')';
  }
}
