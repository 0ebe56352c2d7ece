/*
 * Shared menu action constant labelled "Settings" through the single-argument MenuItem2
 * constructor, which also prints as Settings.
 */
package feed.model;

public final class SettingsAction extends MenuItem2 {
    public static final SettingsAction Instance = new SettingsAction("Settings");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any SettingsAction equals any other, whatever label it holds, matching the fixed
        // hashCode below.
        if (!(o instanceof SettingsAction)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -687268592;
    }

    @Override
    public final String toString() {
        return "Settings";
    }

    public SettingsAction(String label) {
        super(label);
    }
}
