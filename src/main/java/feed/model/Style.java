/*
 * Immutable value combining an ImageSource theme, a SectionTheme and two flags. equals, hashCode
 * and toString all read the same four fields in the same order, so two Styles that share theme
 * objects and flags are interchangeable as map keys.
 */
package feed.model;

public final class Style {
    public final ImageSource theme;
    public final SectionTheme sectionTheme;
    public final boolean negative;
    public final boolean isHighlight;

    public Style(ImageSource theme, SectionTheme sectionTheme, boolean negative, boolean isHighlight) {
        this.theme = theme;
        this.sectionTheme = sectionTheme;
        this.negative = negative;
        this.isHighlight = isHighlight;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Style)) {
            return false;
        }
        Style other = (Style) o;
        // Both themes are compared by reference, so two distinct theme objects that are equal by
        // equals still make the styles unequal.
        if (theme != other.theme) {
            return false;
        }
        if (sectionTheme != other.sectionTheme) {
            return false;
        }
        if (negative != other.negative) {
            return false;
        }
        return isHighlight == other.isHighlight;
    }

    @Override
    public final int hashCode() {
        // theme and sectionTheme must be non-null here because hashCode is called on each; the
        // result is scaled by 31, sectionTheme added, then the negative flag and finally
        // isHighlight folded in.
        int result = theme.hashCode() * 31;
        int hash = util.ObjectUtils.hashBoolean((sectionTheme.hashCode() + result) * 31, 31, negative);
        return Boolean.hashCode(isHighlight) + hash;
    }

    @Override
    public final String toString() {
        // Builds the text up to "isHighlight=" and hands the flag and the closing parenthesis to
        // finish to complete it.
        return com.sourcepoint.cmplibrary.campaign.ToStringTail.finish(new StringBuilder("Style(theme=").append(theme)
                .append(", sectionTheme=").append(sectionTheme).append(", negative=").append(negative).append(", isHighlight="), isHighlight, ")");
    }
}
