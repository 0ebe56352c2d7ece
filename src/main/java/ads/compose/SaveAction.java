/*
 * Singleton Save action for the top bar. Its shared descriptor combines the save test tag,
 * InkIcons.SAVE and 21, and getFilter returns null. Because equals compares only the type, the
 * hash code is a single constant.
 */
package ads.compose;

import app.brand.InkIcons;
import feed.model.TopBarActionFilters;
import topbar.action.ActionEvent;
import topbar.action.BarActionIcon;

public final class SaveAction implements TopBarAction {
    /**
     * Shared instance; any other SaveAction is equal to it under equals.
     */
    public static final SaveAction instance = new SaveAction();
    public static final BarActionIcon descriptor = new BarActionIcon(
            "testTag:features:common:topBarActionSave", InkIcons.SAVE, 21);

    @Override
    public final ActionEvent getDescriptor() {
        return descriptor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SaveAction)) {
            return false;
        }
        return true;
    }

    @Override
    public final TopBarActionFilters getFilter() {
        return null;
    }

    @Override
    public final int hashCode() {
        return -573923932;
    }

    @Override
    public final String toString() {
        return "Save";
    }
}
