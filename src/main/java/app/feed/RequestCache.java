/*
 * Pairs a Reducer and an ArticleAccessChecker with a new, empty LinkedHashMap of pending requests
 * that iterates in insertion order.
 */
package app.feed;

import app.article4.Reducer;
import app.access.ArticleAccessChecker;
import java.util.LinkedHashMap;

public final class RequestCache {
    public final LinkedHashMap pendingRequests;
    public final Reducer repository;
    public final ArticleAccessChecker tracker;

    public RequestCache(Reducer reducer, ArticleAccessChecker tracker) {

        this.repository = reducer;
        this.tracker = tracker;
        this.pendingRequests = new LinkedHashMap<>();

    }
}
