package ads.compose;

import app.brand.InkIcons;
import feed.model.TopBarActionFilters;
import topbar.action.ActionEvent;
import topbar.action.BarActionIcon;

/**
 * Stateless singleton top bar action; use instance rather than constructing new copies.
 */
public final class UnfollowAction implements TopBarAction {
    public static final UnfollowAction instance = new UnfollowAction();
    public static final BarActionIcon descriptor = new BarActionIcon(
            "testTag:features:common:topBarActionUnfollow", InkIcons.UNFOLLOW,
            21);

    @Override
    public final ActionEvent getDescriptor() {
        return descriptor;
    }

    @Override
    public final boolean equals(Object obj) {
        // Every UnfollowAction is equal to every other, matching the constant hash code below.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnfollowAction)) {
            return false;
        }
        return true;
    }

    @Override
    public final TopBarActionFilters getFilter() {
        // Null means this action carries no filter.
        return null;
    }

    @Override
    public final int hashCode() {
        return -81746895;
    }

    @Override
    public final String toString() {
        return "Unfollow";
    }
}
