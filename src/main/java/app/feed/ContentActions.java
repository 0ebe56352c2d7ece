package app.feed;

import feed.model.Document;

/**
 * Lifecycle, navigation and refresh operations offered by a feed content holder.
 */
public interface ContentActions {
    void onDestroy();
    void onResume();
    void onPause();
    void openUrl(String url);
    void clear();
    kotlinx.coroutines.flow.StateFlow currentFlow();
    void onRefresh();
    Document currentItem();
}
