/*
 * Shared menu action constant labelled "Go to home page" through the single-argument MenuItem2
 * constructor, which prints as GoToHomePage.
 */
package feed.model;

public final class GoToHomePage extends MenuItem2 {
    public static final GoToHomePage Instance = new GoToHomePage("Go to home page");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any GoToHomePage equals any other, whatever label it holds, matching the fixed hashCode
        // below.
        if (!(o instanceof GoToHomePage)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1532488418;
    }

    @Override
    public final String toString() {
        return "GoToHomePage";
    }

    public GoToHomePage(String label) {
        super(label);
    }
}
