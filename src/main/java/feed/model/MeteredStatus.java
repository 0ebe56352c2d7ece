/*
 * Shared MenuItem2 constant built with label "metered" and code 0, which prints as METERED.
 */
package feed.model;

public final class MeteredStatus extends MenuItem2 {
    public static final MeteredStatus Instance = new MeteredStatus("metered", 0);

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any MeteredStatus equals any other, whatever label or code it was built with, which is
        // why hashCode can return one fixed value.
        if (!(o instanceof MeteredStatus)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 381888245;
    }

    @Override
    public final String toString() {
        return "METERED";
    }

    public MeteredStatus(String label, int code) {
        super(label, code);
    }
}
