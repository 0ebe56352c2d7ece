/*
 * Supplies a context and a worker built lazily, on first access, by an ActionLambda that is given
 * this provider.
 */
package app.alvotec;

import android.content.Context;

import app.article.LazyDelegates;

import app.feed.ActionLambda;

import kotlin.Lazy;

public final class LazyWorkerProvider implements WorkerProvider {

    public final Context context;

    public final Lazy workerLazy = LazyDelegates.lazy(new ActionLambda(16, this));

    public LazyWorkerProvider(Context context) {
        this.context = context;
    }
}
