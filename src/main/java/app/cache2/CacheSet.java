package app.cache2;

import app.cache.KeyedLruCache;

import app.flow.continuation.FeedLaneClearJob;

import app.flow.continuation.FeedLaneFetcher;

import app.flow.continuation.FeedLaneRepository;

import app.flow.continuation.PapersTokenRepository;

import app.flow.continuation.TextToSpeechRepository;

import qg.H_2;

/**
 * Groups the four lane, token and speech stores so they can be cleared together.
 */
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
     * The three LRU caches are emptied at once. The fetcher is cleared by a job launched on its
     * scope, so it may still be running when this method returns.
     */
    public final void clearCaches() {
        ((KeyedLruCache) this.primaryCache.cacheStore.lruCache).evictAll();
        FeedLaneFetcher pageStore = this.pageStore;
        FeedLaneClearJob clearJob = new FeedLaneClearJob(pageStore, null);
        // started on the fetcher's own coroutine scope
        H_2.C(pageStore.scope, null, null, clearJob, 3);
        ((KeyedLruCache) this.secondaryCache.cacheStore.lruCache).evictAll();
        ((KeyedLruCache) this.debugCache.cacheStore.lruCache).evictAll();
    }
}
