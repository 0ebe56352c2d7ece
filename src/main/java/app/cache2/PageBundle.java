package app.cache2;

import app.connectivity.AppDispatchers;

import app.flow.continuation.FeedLaneFetcher;

import app.imaging.ImageCache;

/**
 * Holds the fetcher, dispatchers and image cache that page loading needs together.
 */
public final class PageBundle {

    public final ImageCache imageCache;
    public final FeedLaneFetcher pageStore;
    public final AppDispatchers pageLoader;

    public PageBundle(FeedLaneFetcher feedLaneFetcher, AppDispatchers mainScope, ImageCache imageCache) {
        this.pageStore = feedLaneFetcher;
        this.pageLoader = mainScope;
        this.imageCache = imageCache;
    }
}
