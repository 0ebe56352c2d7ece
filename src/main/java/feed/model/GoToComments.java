/*
 * Shared menu action constant labelled "Go to comments" through the single-argument MenuItem2
 * constructor, which prints as GoToComments.
 */
package feed.model;

public final class GoToComments extends MenuItem2 {
    public static final GoToComments Instance = new GoToComments("Go to comments");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any GoToComments equals any other, whatever label it holds, matching the fixed hashCode
        // below.
        if (!(o instanceof GoToComments)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1648578812;
    }

    @Override
    public final String toString() {
        return "GoToComments";
    }

    public GoToComments(String label) {
        super(label);
    }
}
