/*
 * Pairs a FilterReceiver with an AppDispatchers. The constructor stores both references in final
 * fields, and nothing here changes them.
 */
package app.cache2;

import app.connectivity.AppDispatchers;

import app.flow.continuation.FilterReceiver;

public final class CachePolicy {

    public final AppDispatchers pageLoader;
    public final FilterReceiver primaryCache;

    public CachePolicy(FilterReceiver filterReceiver, AppDispatchers mainScope) {
        this.primaryCache = filterReceiver;
        this.pageLoader = mainScope;
    }
}
