/*
 * Shared menu action constant labelled "Remove saved asset" through the single-argument MenuItem2
 * constructor, which prints as RemoveFromSaved.
 */
package feed.model;

public final class RemoveFromSaved extends MenuItem2 {
    public static final RemoveFromSaved Instance = new RemoveFromSaved("Remove saved asset");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any RemoveFromSaved equals any other, whatever label it holds, matching the fixed
        // hashCode below.
        if (!(o instanceof RemoveFromSaved)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -100776116;
    }

    @Override
    public final String toString() {
        return "RemoveFromSaved";
    }

    public RemoveFromSaved(String label) {
        super(label);
    }
}
