/*
 * Shared MenuItem2 constant built with label "paid" and code 0, which prints as PAID.
 */
package feed.model;

public final class PaidStatus extends MenuItem2 {
    public static final PaidStatus Instance = new PaidStatus("paid", 0);

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any PaidStatus equals any other, whatever label or code it was built with, which is why
        // hashCode can return one fixed value.
        if (!(o instanceof PaidStatus)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 439816383;
    }

    @Override
    public final String toString() {
        return "PAID";
    }

    public PaidStatus(String label, int code) {
        super(label, code);
    }
}
