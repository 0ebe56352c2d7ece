package app.session;

import app.dispatch2.OpenSessionTask;
import app.dispatch2.TickerBadgeModel;
import app.host.SessionHost;
import app.model.OpenSessionCallback;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Forwards session calls to a delegate once one is available. Until then
 * lookups answer with a no-op session, and opening a session is deferred
 * through the host.
 */
public final class NativeSessionManager {

    // returned while no delegate is available
    public static final ProcessInfoUtils NO_OP_SESSION = ProcessInfoUtils.INSTANCE;

    public final SessionHost host;
    // null until a delegate is available
    public final AtomicReference delegate = new AtomicReference<>(null);

    public NativeSessionManager(SessionHost host) {
        this.host = host;
        // Registered once per manager at construction; the task gets this manager as its argument.
        host.requestService(new TickerBadgeModel(20, this));
    }

    public ProcessInfoUtils getSession(String str) {
        // Read on each call without locking, so a delegate set later is seen by the next lookup.
        NativeSessionManager manager = (NativeSessionManager) delegate.get();
        return manager != null ? manager.getSession(str) : NO_OP_SESSION;
    }

    public boolean hasSession() {
        NativeSessionManager manager = (NativeSessionManager) delegate.get();
        return manager != null && manager.hasSession();
    }

    public boolean hasSessionFor(String str) {
        NativeSessionManager manager = (NativeSessionManager) delegate.get();
        return manager != null && manager.hasSessionFor(str);
    }

    /**
     * This never forwards to the delegate, even when one is set; it only logs and queues an
     * OpenSessionTask on the host.
     */
    public void openSession(String id, long timestamp, OpenSessionCallback callback) {
        String emoji = com.sourcepoint.cmplibrary.campaign.a_2.i("Deferring native open session: ", id);
        // Level 2 is Log.VERBOSE, so the message is written only when verbose logging is on for
        // this tag.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", emoji, null);
        }

        OpenSessionTask deferredTask = new OpenSessionTask(id, timestamp, callback);
        host.requestService(deferredTask);
    }
}
