/*
 * Feed controller contract covering lifecycle hooks, paging by group id, refresh, clear, events,
 * and the current state and item.
 */
package app.feed;

import feed.model.Document;

public interface ContentActions {
    void consumeEvent();
    void onResume();
    void onPause();
    void loadMore(String groupId);
    void clear();
    kotlinx.coroutines.flow.StateFlow<FeedState> currentFlow();
    void onRefresh();
    Document currentItem();
}
