/*
 * Holds callbacks that are drained when a view model is cleared. drain must run on the main
 * thread, and it returns without doing anything when the set is empty.
 */
package app.viewmodel;

import app.util.Casts;

import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;

import app.threads.MainThread;

public final class PendingCallbacks {
    public final HashSet callbacks = new HashSet<>();

    public final void drain() {
        // Looks up the main Looper's thread on the first call and caches it in a shared static
        // field.
        if (MainThread.thread == null) {
            MainThread.thread = Looper.getMainLooper().getThread();
        }
        // Called from any other thread, drain throws before touching the set.
        if (Thread.currentThread() != MainThread.thread) {
            throw new IllegalStateException("Must be called on the Main thread.");
        }
        Iterator iterator = callbacks.iterator();
        if (iterator.hasNext()) {
            Casts.check(iterator.next());
            throw null;
        }
    }
}
