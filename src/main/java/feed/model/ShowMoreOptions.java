/*
 * Shared menu action constant labelled "Show more options" through the single-argument MenuItem2
 * constructor, which prints as ShowMoreOptions.
 */
package feed.model;

public final class ShowMoreOptions extends MenuItem2 {
    public static final ShowMoreOptions Instance = new ShowMoreOptions("Show more options");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any ShowMoreOptions equals any other, whatever label it holds, matching the fixed
        // hashCode below.
        if (!(o instanceof ShowMoreOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1707315391;
    }

    @Override
    public final String toString() {
        return "ShowMoreOptions";
    }

    public ShowMoreOptions(String label) {
        super(label);
    }
}
