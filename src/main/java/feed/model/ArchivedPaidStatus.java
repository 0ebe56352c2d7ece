/*
 * Shared MenuItem2 constant built with label "archived-paid" and code 0, which prints as
 * ARCHIVED_PAID.
 */
package feed.model;

public final class ArchivedPaidStatus extends MenuItem2 {
    public static final ArchivedPaidStatus Instance = new ArchivedPaidStatus("archived-paid", 0);

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any ArchivedPaidStatus equals any other, whatever label or code it was built with, which
        // is why hashCode can return one fixed value.
        if (!(o instanceof ArchivedPaidStatus)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 319738998;
    }

    @Override
    public final String toString() {
        return "ARCHIVED_PAID";
    }

    public ArchivedPaidStatus(String label, int code) {
        super(label, code);
    }
}
