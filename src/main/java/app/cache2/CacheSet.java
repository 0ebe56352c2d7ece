/*
 * Groups four feed, token and speech repositories so that one call can empty all of their caches.
 * The references are fixed at construction.
 */
package app.cache2;

import app.flow.continuation.FeedLaneFetcher;

import app.flow.continuation.FeedLaneRepository;

import app.flow.continuation.PapersTokenRepository;

import app.flow.continuation.TextToSpeechRepository;

public final class CacheSet {

    public final FeedLaneFetcher pageStore;
    public final PapersTokenRepository secondaryCache;
    public final TextToSpeechRepository debugCache;
    public final FeedLaneRepository primaryCache;

    public CacheSet(FeedLaneRepository feedLaneRepository, FeedLaneFetcher feedLaneFetcher, PapersTokenRepository papersTokenRepository, TextToSpeechRepository textToSpeechRepository) {
        this.primaryCache = feedLaneRepository;
        this.pageStore = feedLaneFetcher;
        this.secondaryCache = papersTokenRepository;
        this.debugCache = textToSpeechRepository;
    }

    /**
     * Flushes in a fixed order: the feed repository cache, then the fetcher's stored data, then
     * the token request executor, then the speech service. An exception from any step propagates
     * and skips the steps after it.
     */
    public final void clearCaches() {
        this.primaryCache.getCache().flushAll();
        // started on the fetcher's own coroutine scope
        this.pageStore.clearStored();
        this.secondaryCache.getRequestExecutor().flushAll();
        this.debugCache.getTextToSpeechService().flushAll();
    }
}
