/*
 * Shared menu action constant labelled "Text size settings" through the single-argument MenuItem2
 * constructor, which prints as FontSizeSettings.
 */
package feed.model;

public final class FontSizeSettings extends MenuItem2 {
    public static final FontSizeSettings Instance = new FontSizeSettings("Text size settings");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any FontSizeSettings equals any other, whatever label it holds, matching the fixed
        // hashCode below.
        if (!(o instanceof FontSizeSettings)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1395717408;
    }

    @Override
    public final String toString() {
        return "FontSizeSettings";
    }

    public FontSizeSettings(String label) {
        super(label);
    }
}
