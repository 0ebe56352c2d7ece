/*
 * Shared menu action constant labelled "Follow" through the single-argument MenuItem2 constructor,
 * which prints as Follow.
 */
package feed.model;

public final class Follow extends MenuItem2 {
    public static final Follow Instance = new Follow("Follow");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any Follow equals any other, whatever label it holds, matching the fixed hashCode below.
        if (!(o instanceof Follow)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -873401378;
    }

    @Override
    public final String toString() {
        return "Follow";
    }

    public Follow(String label) {
        super(label);
    }
}
