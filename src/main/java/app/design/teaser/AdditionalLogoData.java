/*
 * Value holder for one TeaserLabelType, with equals, hashCode and toString all based on that type,
 * so two instances with the same type compare equal.
 */
package app.design.teaser;

public final class AdditionalLogoData {
    public final TeaserLabelType type;

    public AdditionalLogoData(TeaserLabelType cacheFetchContinuation) {
        this.type = cacheFetchContinuation;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdditionalLogoData)) {
            return false;
        }
        // The type is compared by reference with ==, so equality holds only for the same
        // TeaserLabelType instance or for two nulls.
        return this.type == ((AdditionalLogoData) other).type;
    }

    @Override
    public final int hashCode() {
        return this.type.hashCode();
    }

    @Override
    public final String toString() {
        return "AdditionalLogoData(type=" + this.type + ")";
    }
}
