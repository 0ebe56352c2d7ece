/*
 * Shared MenuItem2 constant built with label "edition" and code 0, which prints as EDITION.
 */
package feed.model;

public final class EditionStatus extends MenuItem2 {
    public static final EditionStatus Instance = new EditionStatus("edition", 0);

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any EditionStatus equals any other, whatever label or code it was built with, which is
        // why hashCode can return one fixed value.
        if (!(o instanceof EditionStatus)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1833444043;
    }

    @Override
    public final String toString() {
        return "EDITION";
    }

    public EditionStatus(String label, int code) {
        super(label, code);
    }
}
