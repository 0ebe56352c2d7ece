package app.feed;

import app.article4.Reducer;
import app.tracking.Tracker;
import java.util.LinkedHashMap;

/**
 * Pairs a reducer with a tracker and keeps an insertion-ordered map of pending requests that
 * starts empty.
 */
public final class RequestCache {
    public final LinkedHashMap pendingRequests;
    public final Reducer repository;
    public final Tracker tracker;

    public RequestCache(Reducer reducer, Tracker tracker) {

        this.repository = reducer;
        this.tracker = tracker;
        this.pendingRequests = new LinkedHashMap<>();

    }
}
