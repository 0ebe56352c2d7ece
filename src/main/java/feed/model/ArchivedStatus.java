/*
 * Shared MenuItem2 constant built with label "archived" and code 0, which prints as ARCHIVED.
 */
package feed.model;

public final class ArchivedStatus extends MenuItem2 {
    public static final ArchivedStatus Instance = new ArchivedStatus("archived", 0);

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any ArchivedStatus equals any other, whatever label or code it was built with, which is
        // why hashCode can return one fixed value.
        if (!(o instanceof ArchivedStatus)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1978182741;
    }

    @Override
    public final String toString() {
        return "ARCHIVED";
    }

    public ArchivedStatus(String label, int code) {
        super(label, code);
    }
}
