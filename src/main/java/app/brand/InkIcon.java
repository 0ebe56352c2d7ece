package app.brand;

import n0.t_2;

/**
 * An icon drawable paired with a content-description string resource, plus optional light and dark
 * tints.
 */
public final class InkIcon {
    public final long activeDarkTint;
    public final long activeLightTint;
    public final int contentDescriptionResource;
    public final int iconResource;

    public InkIcon(int iconResource, int contentDescriptionResource) {
        // With this constructor, both tints default to t_2.l.
        this(t_2.l, t_2.l, iconResource, contentDescriptionResource);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InkIcon)) {
            return false;
        }
        InkIcon inkIcon = (InkIcon) obj;
        // The resource ids are compared first as plain ints. Tints are compared only through
        // t_2.c.
        if (this.iconResource != inkIcon.iconResource || this.contentDescriptionResource != inkIcon.contentDescriptionResource) {
            return false;
        }
        return t_2.c(this.activeLightTint, inkIcon.activeLightTint) && t_2.c(this.activeDarkTint, inkIcon.activeDarkTint);
    }

    @Override
    public final int hashCode() {
        int hash = Integer.hashCode(this.iconResource) * 31;
        int i = t_2.m;
        // The hash combines iconResource, contentDescriptionResource, activeLightTint and
        // activeDarkTint with multiplier 31. It covers the same fields as equals.
        return Long.hashCode(this.activeDarkTint) + q7.a_2.h(G3.a_2.a(this.contentDescriptionResource, hash, 31), this.activeLightTint, 31);
    }

    @Override
    public final String toString() {
        // The tints are formatted through t_2.i rather than printed as raw longs.
        String lightTint = t_2.i(this.activeLightTint);
        String darkTint = t_2.i(this.activeDarkTint);
        StringBuilder sb = new StringBuilder("InkIcon(iconResource=");
        sb.append(this.iconResource);
        sb.append(", contentDescriptionResource=");
        N.i_2.u(sb, this.contentDescriptionResource, ", activeLightTint=", lightTint, ", activeDarkTint=");
        return q7.a_2.p(sb, darkTint, ")");
    }

    /**
     * The parameter order (tints first, then resource ids) differs from the two-argument
     * constructor.
     */
    public InkIcon(long activeLightTint, long activeDarkTint, int iconResource, int contentDescriptionResource) {
        this.iconResource = iconResource;
        this.contentDescriptionResource = contentDescriptionResource;
        this.activeLightTint = activeLightTint;
        this.activeDarkTint = activeDarkTint;
    }
}
