/*
 * Shared menu action constant labelled "Back to previous" through the single-argument MenuItem2
 * constructor, which prints as NavigateBack.
 */
package feed.model;

public final class NavigateBack extends MenuItem2 {
    public static final NavigateBack Instance = new NavigateBack("Back to previous");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any NavigateBack equals any other, whatever label it holds, matching the fixed hashCode
        // below.
        if (!(o instanceof NavigateBack)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1774256229;
    }

    @Override
    public final String toString() {
        return "NavigateBack";
    }

    public NavigateBack(String label) {
        super(label);
    }
}
