/*
 * Describes one icon as an icon resource, a content-description resource and light and dark tints.
 * Its equals, hashCode and toString work by value, so two instances built from the same values are
 * interchangeable.
 */
package app.brand;

import graphics.ColorValue;
import util.ObjectUtils;

public final class InkIcon {
    public final long activeDarkTint;
    public final long activeLightTint;
    public final int contentDescriptionResource;
    public final int iconResource;

    public InkIcon(int iconResource, int contentDescriptionResource) {
        // With this constructor, both tints default to ColorValue.unspecified.
        this(ColorValue.unspecified, ColorValue.unspecified, iconResource, contentDescriptionResource);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null argument also ends here, because instanceof is false for null.
        if (!(obj instanceof InkIcon)) {
            return false;
        }
        InkIcon inkIcon = (InkIcon) obj;
        // The resource ids are compared first as plain ints. Tints are compared only through
        // ColorValue.areEqual.
        if (this.iconResource != inkIcon.iconResource || this.contentDescriptionResource != inkIcon.contentDescriptionResource) {
            return false;
        }
        return ColorValue.areEqual(this.activeLightTint, inkIcon.activeLightTint) && ColorValue.areEqual(this.activeDarkTint, inkIcon.activeDarkTint);
    }

    @Override
    public final int hashCode() {
        // For iconResource 1 and contentDescriptionResource 2, hash is 31 and mixHash receives (2
        // + 31) * 31 = 1023 along with the light tint. Long.hashCode of the dark tint is then
        // added to mixHash's result.
        int hash = Integer.hashCode(this.iconResource) * 31;
        int i = ColorValue.hashBase;
        return Long.hashCode(this.activeDarkTint) + ObjectUtils.mixHash((Integer.hashCode(this.contentDescriptionResource) + hash) * 31, this.activeLightTint, 31);
    }

    @Override
    public final String toString() {
        // The tints are formatted through ColorValue.format rather than printed as raw longs.
        String lightTint = ColorValue.format(this.activeLightTint);
        String darkTint = ColorValue.format(this.activeDarkTint);
        StringBuilder sb = new StringBuilder("InkIcon(iconResource=");
        sb.append(this.iconResource);
        sb.append(", contentDescriptionResource=");
        // For icon 1 and description 2, the text begins InkIcon(iconResource=1,
        // contentDescriptionResource=2, activeLightTint= and is followed by the two formatted
        // tints.
        sb.append(this.contentDescriptionResource).append(", activeLightTint=").append(lightTint).append(", activeDarkTint=");
        return sb.append(darkTint).append(")").toString();
    }

    /**
     * The tints come before the resource ids, so callers pass light tint, dark tint, icon resource
     * and description resource, in that order.
     */
    public InkIcon(long activeLightTint, long activeDarkTint, int iconResource, int contentDescriptionResource) {
        this.iconResource = iconResource;
        this.contentDescriptionResource = contentDescriptionResource;
        this.activeLightTint = activeLightTint;
        this.activeDarkTint = activeDarkTint;
    }
}
