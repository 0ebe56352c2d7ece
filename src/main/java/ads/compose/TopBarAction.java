package ads.compose;

import feed.model.TopBarActionFilters;
import topbar.action.ActionEvent;

/**
 * A top bar action supplies a descriptor and an optional filter that may be null.
 */
public interface TopBarAction {
    ActionEvent getDescriptor();

    TopBarActionFilters getFilter();
}
