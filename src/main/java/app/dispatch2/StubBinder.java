package app.dispatch2;

import android.os.Binder;

/**
 * Binder that holds a reference to its {@link EventStoreTask}.
 */
public final class StubBinder extends Binder {

    /**
     * Set once in the constructor; the binder's service never changes afterwards.
     */
    public final EventStoreTask service;

    public StubBinder(EventStoreTask service) {
        this.service = service;
    }
}
