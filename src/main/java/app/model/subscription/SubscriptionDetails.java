/*
 * Holds eight serializable subscription flags and a legacy ad-info number, built from a presence
 * bitmask that sends every absent value to false or 0L. A no-argument constructor gives the
 * all-default instance, and a four-argument constructor sets only the mini, premium and subscriber
 * flags. Equality, hashing and the text form each cover all nine fields in declaration order, so
 * two instances are equal exactly when every field matches.
 */
package app.model.subscription;

import kotlinx.serialization.Serializable;

@Serializable
public final class SubscriptionDetails {
  public final static SubscriptionDetailsCompanion Companion = new SubscriptionDetailsCompanion();

  public final boolean isAllowedToShareFamilyRights;
  public final boolean isCombo;
  public final boolean isCopSubscriber;
  public final boolean isGift;
  public final boolean isMiniSubscriber;
  public final boolean isPremiumSubscriber;
  public final boolean isSample;
  public final boolean isSubscriber;
  public final long legacyAdSubscriptionInfo;

  /** Each bit of {@code seen} tells whether the matching value was present; absent values default. */
  public SubscriptionDetails(
    final int seen,
    final boolean isAllowedToShareFamilyRights,
    final boolean isCombo,
    final boolean isCopSubscriber,
    final boolean isGift,
    final boolean isMiniSubscriber,
    final boolean isPremiumSubscriber,
    final boolean isSample,
    final boolean isSubscriber,
    final long legacyAdSubscriptionInfo
    ) {
      // Bits follow field order, from 0x1 for isAllowedToShareFamilyRights up to 0x100 for
      // legacyAdSubscriptionInfo; for example, seen = 0x81 keeps only isAllowedToShareFamilyRights
      // and isSubscriber from the arguments and defaults the other seven.
      if ((seen & 0x1) == 0) {
        this.isAllowedToShareFamilyRights = false;
      } else {
        this.isAllowedToShareFamilyRights = isAllowedToShareFamilyRights;
      }
      
      if ((seen & 0x2) == 0) {
      this.isCombo = false;
    } else {
      this.isCombo = isCombo;
    }

      if ((seen & 0x4) == 0) {
      this.isCopSubscriber = false;
    } else {
      this.isCopSubscriber = isCopSubscriber;
    }

      if ((seen & 0x8) == 0) {
      this.isGift = false;
    } else {
      this.isGift = isGift;
    }

      if ((seen & 0x10) == 0) {
      this.isMiniSubscriber = false;
    } else {
      this.isMiniSubscriber = isMiniSubscriber;
    }

      if ((seen & 0x20) == 0) {
      this.isPremiumSubscriber = false;
    } else {
      this.isPremiumSubscriber = isPremiumSubscriber;
    }

      if ((seen & 0x40) == 0) {
      this.isSample = false;
    } else {
      this.isSample = isSample;
    }

      if ((seen & 0x80) == 0) {
      this.isSubscriber = false;
    } else {
      this.isSubscriber = isSubscriber;
    }

     // Bit 0x100 is the ninth and highest bit read, so any higher bits in seen have no effect.
     if ((seen & 0x100) == 0) {
      this.legacyAdSubscriptionInfo = 0L;
    } else {
      this.legacyAdSubscriptionInfo = legacyAdSubscriptionInfo;
    }
  }

  /** Every flag false and no legacy ad info: the default a profile without details gets. */
  public SubscriptionDetails() {
    // With seen = 0 every bit test fails, so the argument values are discarded and each field
    // takes its default.
    this(0, false, false, false, false, false, false, false, false, 0L);
  }

  /** A simpler construction technique; a set bit in {@code seen} selects the default value. */
  public SubscriptionDetails(
    final int seen,
    final boolean isMiniSubscriber,
    final boolean isPremiumSubscriber,
    final boolean isSubscriber
  ) {

      // The five flags and the ad info that are not passed in are fixed at their defaults,
      // whatever seen holds.
      this.isAllowedToShareFamilyRights= false;

      this.isCombo=false;

      this.isCopSubscriber= false;

      this.isGift= false;

      // Uses the same bit positions as the full constructor (0x10, 0x20, 0x80) but in the opposite
      // sense: a clear bit keeps the argument and a set bit forces false. So seen = 0x20 with all
      // arguments true gives mini true, premium false and subscriber true.
      this.isMiniSubscriber =  (0x10 & seen) != 0 ? false : isMiniSubscriber ;

      this.isPremiumSubscriber = (0x20 & seen) != 0 ? false : isPremiumSubscriber; 
    
      this.isSample= false;

      this.isSubscriber= (0x80 & seen) != 0 ? false : isSubscriber;
      
      legacyAdSubscriptionInfo = 0L;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof SubscriptionDetails)) {
      return false;
    } else {
      // Compares field by field and returns false on the first mismatch; legacyAdSubscriptionInfo
      // is compared last, by value.
      if(this.isAllowedToShareFamilyRights != ((SubscriptionDetails)other).isAllowedToShareFamilyRights) return false;
      if(this.isCombo != ((SubscriptionDetails)other).isCombo) return false;
      if(this.isCopSubscriber != ((SubscriptionDetails)other).isCopSubscriber) return false;
      if(this.isGift != ((SubscriptionDetails)other).isGift) return false;
      if(this.isMiniSubscriber != ((SubscriptionDetails)other).isMiniSubscriber) return false;
      if(this.isPremiumSubscriber != ((SubscriptionDetails)other).isPremiumSubscriber) return false; 
      if(this.isSample != ((SubscriptionDetails)other).isSample) return false;
      if(this.isSubscriber != ((SubscriptionDetails)other).isSubscriber) return false;
      return this.legacyAdSubscriptionInfo == ((SubscriptionDetails)other).legacyAdSubscriptionInfo;
    }
  }

  @Override
  public final int hashCode() {
    // Folds the same nine fields as equals with the multiplier 31, so equal instances always hash
    // equally.
    int result = Boolean.hashCode(this.isAllowedToShareFamilyRights);
    result = result * 31 + Boolean.hashCode(this.isCombo);
    result = result * 31 + Boolean.hashCode(this.isCopSubscriber);
    result = result * 31 + Boolean.hashCode(this.isGift);
    result = result * 31 + Boolean.hashCode(this.isMiniSubscriber);
    result = result * 31 + Boolean.hashCode(this.isPremiumSubscriber);
    result = result * 31 + Boolean.hashCode(this.isSample);
    result = result * 31 + Boolean.hashCode(this.isSubscriber);
    return result * 31 + Long.hashCode(this.legacyAdSubscriptionInfo);
  }

  @Override
  public final String toString() {
    // Lists all nine fields as name=value pairs in declaration order, in the form
    // SubscriptionDetails(isAllowedToShareFamilyRights=false, ..., legacyAdSubscriptionInfo=0).
    return new StringBuilder("SubscriptionDetails(isAllowedToShareFamilyRights=")
      .append(this.isAllowedToShareFamilyRights).append(", isCombo=").append(this.isCombo).append(", isCopSubscriber=")
      .append(this.isCopSubscriber).append(", isGift=").append(this.isGift).append(", isMiniSubscriber=")
      .append(this.isMiniSubscriber).append(", isPremiumSubscriber=").append(this.isPremiumSubscriber).append(", isSample=")
      .append(this.isSample).append(", isSubscriber=").append(this.isSubscriber).append(", legacyAdSubscriptionInfo=")
      .append(this.legacyAdSubscriptionInfo).append(')').toString();
  }
}
