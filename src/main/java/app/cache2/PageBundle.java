/*
 * Bundles a feed fetcher, an AppDispatchers and a FindItemFilterProcessor as one value. The
 * constructor only stores them in final fields, and no method here reads or changes them.
 */
package app.cache2;

import app.connectivity.AppDispatchers;

import app.flow.continuation.FeedLaneFetcher;

import app.processing.FindItemFilterProcessor;

public final class PageBundle {

    public final FindItemFilterProcessor imageCache;
    public final FeedLaneFetcher pageStore;
    public final AppDispatchers pageLoader;

    public PageBundle(FeedLaneFetcher feedLaneFetcher, AppDispatchers mainScope, FindItemFilterProcessor imageCache) {
        this.pageStore = feedLaneFetcher;
        this.pageLoader = mainScope;
        this.imageCache = imageCache;
    }
}
