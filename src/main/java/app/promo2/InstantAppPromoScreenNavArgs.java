/*
 * Holds the promo type passed to the instant-app promo screen. Two instances are equal only when
 * their promo types are the same reference, and hashCode and toString are based on that one field.
 */
package app.promo2;

import feed.model.InstantAppPromoType;

public final class InstantAppPromoScreenNavArgs {
    public final InstantAppPromoType promoType;

    public InstantAppPromoScreenNavArgs(InstantAppPromoType promoType) {
        this.promoType = promoType;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InstantAppPromoScreenNavArgs)) {
            return false;
        }
        InstantAppPromoScreenNavArgs instantAppPromoScreenNavArgs = (InstantAppPromoScreenNavArgs) other;
        // The comparison uses == on the field, not equals.
        return this.promoType == instantAppPromoScreenNavArgs.promoType;
    }

    @Override
    public final int hashCode() {
        // Throws NullPointerException when promoType is null, although equals treats two null
        // types as equal.
        return this.promoType.hashCode();
    }

    @Override
    public final String toString() {
        return "InstantAppPromoScreenNavArgs(promoType=" + this.promoType + ")";
    }
}
