/*
 * Shared MenuItem2 constant built with label "free" and code 0, which prints as FREE.
 */
package feed.model;

public final class FreeStatus extends MenuItem2 {
    public static final FreeStatus Instance = new FreeStatus("free", 0);

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any FreeStatus equals any other, whatever label or code it was built with, which is why
        // hashCode can return one fixed value.
        if (!(o instanceof FreeStatus)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 439534687;
    }

    @Override
    public final String toString() {
        return "FREE";
    }

    public FreeStatus(String label, int code) {
        super(label, code);
    }
}
