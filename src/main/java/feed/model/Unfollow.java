/*
 * Shared menu action constant labelled "Unfollow" through the single-argument MenuItem2
 * constructor, which also prints as Unfollow.
 */
package feed.model;

public final class Unfollow extends MenuItem2 {
    public static final Unfollow Instance = new Unfollow("Unfollow");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any Unfollow equals any other, whatever label it holds, matching the fixed hashCode
        // below.
        if (!(o instanceof Unfollow)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1790612599;
    }

    @Override
    public final String toString() {
        return "Unfollow";
    }

    public Unfollow(String label) {
        super(label);
    }
}
