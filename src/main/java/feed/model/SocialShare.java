/*
 * Shared menu action constant labelled "Social share" through the single-argument MenuItem2
 * constructor, which prints as SocialShare.
 */
package feed.model;

public final class SocialShare extends MenuItem2 {
    public static final SocialShare Instance = new SocialShare("Social share");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any SocialShare equals any other, whatever label it holds, matching the fixed hashCode
        // below.
        if (!(o instanceof SocialShare)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 2105163877;
    }

    @Override
    public final String toString() {
        return "SocialShare";
    }

    public SocialShare(String label) {
        super(label);
    }
}
