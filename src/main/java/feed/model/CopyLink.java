/*
 * Shared menu action constant labelled "Copy link" through the single-argument MenuItem2
 * constructor, which prints as CopyLink.
 */
package feed.model;

public final class CopyLink extends MenuItem2 {
    public static final CopyLink Instance = new CopyLink("Copy link");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any CopyLink equals any other, whatever label it holds, matching the fixed hashCode
        // below.
        if (!(o instanceof CopyLink)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1666871804;
    }

    @Override
    public final String toString() {
        return "CopyLink";
    }

    public CopyLink(String label) {
        super(label);
    }
}
