/*
 * Singleton RemoveFromSaved action for the top bar. getDescriptor gives one shared BarActionIcon
 * built from the remove-from-saved test tag, InkIcons.REMOVE_FROM_SAVED and 21, and getFilter
 * yields null. Equality depends only on the type, so the hash is a constant.
 */
package ads.compose;

import app.brand.InkIcons;
import feed.model.TopBarActionFilters;
import topbar.action.ActionEvent;
import topbar.action.BarActionIcon;

public final class RemoveFromSavedAction implements TopBarAction {
    /**
     * Use this shared instance; another RemoveFromSavedAction would still be equal to it.
     */
    public static final RemoveFromSavedAction instance = new RemoveFromSavedAction();
    public static final BarActionIcon descriptor = new BarActionIcon(
            "testTag:features:common:topBarActionRemoveFromSaved",
            InkIcons.REMOVE_FROM_SAVED, 21
    );

    @Override
    public final ActionEvent getDescriptor() {
        return descriptor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoveFromSavedAction)) {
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
        // A constant hash keeps equal objects, meaning every RemoveFromSavedAction, hashing alike.
        return -166464942;
    }

    @Override
    public final String toString() {
        return "RemoveFromSaved";
    }
}
