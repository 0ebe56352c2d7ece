/*
 * Shared MenuItem2 constant built with label "paid-no-indicator" and code 0, which prints as
 * PAID_NO_INDICATOR.
 */
package feed.model;

public final class PaidNoIndicatorStatus extends MenuItem2 {
    public static final PaidNoIndicatorStatus Instance = new PaidNoIndicatorStatus("paid-no-indicator", 0);

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any PaidNoIndicatorStatus equals any other, whatever label or code it was built with,
        // which is why hashCode can return one fixed value.
        if (!(o instanceof PaidNoIndicatorStatus)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -931652495;
    }

    @Override
    public final String toString() {
        return "PAID_NO_INDICATOR";
    }

    public PaidNoIndicatorStatus(String label, int code) {
        super(label, code);
    }
}
