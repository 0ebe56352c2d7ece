/*
 * Shared menu action constant labelled "Open month picker" through the single-argument MenuItem2
 * constructor, which prints as OpenMonthPicker.
 */
package feed.model;

public final class OpenMonthPicker extends MenuItem2 {
    public static final OpenMonthPicker Instance = new OpenMonthPicker("Open month picker");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any OpenMonthPicker equals any other, whatever label it holds, matching the fixed
        // hashCode below.
        if (!(o instanceof OpenMonthPicker)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 793374967;
    }

    @Override
    public final String toString() {
        return "OpenMonthPicker";
    }

    public OpenMonthPicker(String label) {
        super(label);
    }
}
