/*
 * Runnable whose kind picks one of four jobs. Kind 0 applies a player update, then prepares or
 * restarts by state and starts playback when flag is set. Kind 1 records that notification
 * proxying was set up and enables or clears the app's notification delegate. Kind 2 passes an
 * event and flag to every continuation listener under a lock. Any other kind hands a download, its
 * queue and flag to a static method of the queue class. context, payload and flag carry each job's
 * inputs.
 */
package app.dispatch2;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Binder;
import android.util.Log;

import app.jobs.ContinuationEvent;
import app.util.ResultUtils;
import app.notifications.NotificationDelegates;
import app.tasks.TaskCompletion;
import app.work.CacheFetchContinuation;
import app.work.ContinuationListener;

import fi.selbenix.common.urldownload.URLDownload;
import fi.selbenix.common.urldownload.URLDownloadQueue;

import java.util.ArrayList;

public final class TaskRunnable2 implements Runnable {

    public final int kind;
    public final Object context;
    public final Object payload;
    public final boolean flag;

    public TaskRunnable2(int kind, Object context, Object payload, boolean flag) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
        this.flag = flag;
    }

    /**
     * Builds a kind 2 task with flag false.
     */
    public TaskRunnable2(CacheFetchContinuation continuation, ContinuationEvent eventJ) {
        this(2, continuation, eventJ, false);
    }

    /**
     * Builds a kind 1 task; enable becomes flag.
     */
    public TaskRunnable2(Context context, boolean enable, TaskCompletion callback) {
        this(1, context, callback, enable);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Prepare if needed, then play if the flag is set
                ActionQueue queue = (ActionQueue) ((ActionQueueHolder) context).queue;
                PlayerUpdate cmd = (PlayerUpdate) payload;
                PlayerListener listener = queue.session.player;
                PlayerUpdates.apply(listener, cmd);
                int state = listener.getState();
                // Each follow-up runs only when hasCommand reports its command: prepare for state
                // 1, restart for state 4, and nothing for other states.
                if (state == 1) {
                    if (listener.hasCommand(2)) listener.prepare();
                } else if (state == 4) {
                    if (listener.hasCommand(4)) listener.restart();
                }
                // Playback starts after any prepare or restart, and only when flag is set and
                // hasCommand(1) holds.
                if (flag && listener.hasCommand(1)) {
                    listener.play();
                }
                break;
            }
            case 1: {
                Context ctx = (Context) context;
                TaskCompletion cb = (TaskCompletion) payload;
                try {
                    // Continues only when the binder calling uid equals the app's own uid;
                    // otherwise it logs and returns, and the finally block still completes cb.
                    if (Binder.getCallingUid() != ctx.getApplicationInfo().uid) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + ctx.getPackageName());
                        return;
                    }
                    // The preference is written with apply, an asynchronous commit, before the
                    // delegate is changed.
                    ResultUtils.firebaseMessagingPreferences(ctx).edit()
                        .putBoolean("proxy_notification_initialized", true).apply();
                    NotificationManager nm = ctx.getSystemService(NotificationManager.class);
                    // With flag false, the delegate is cleared only when it currently equals the
                    // package named in the check; any other delegate is left in place.
                    if (flag) {
                        NotificationDelegates.enableDelegate(nm);
                    } else if ("com.google.android.gms".equals(nm.getNotificationDelegate())) {
                        NotificationDelegates.disableDelegate(nm);
                    }
                } finally {
                    // Runs on every path, including the early return and any exception thrown
                    // above.
                    cb.complete(null);
                }
                break;
            }
            case 2: {
                CacheFetchContinuation channel = ((CacheFetchContinuation) context);
                ContinuationEvent event = (ContinuationEvent) payload;
                boolean flag = this.flag;
                // Listeners are called while channel.lock is held, so other code that synchronizes
                // on it waits until every listener returns.
                synchronized (channel.lock) {
                    for (ContinuationListener listener : (ArrayList<ContinuationListener>) channel.listeners) {
                        listener.onDone(event, flag);
                    }
                }
                break;
            }
            default: {
                URLDownload download = (URLDownload) context;
                URLDownloadQueue queue = (URLDownloadQueue) payload;
                boolean wasCancelled = flag;
                // Reached for every kind other than 0, 1 and 2.
                URLDownloadQueue.f(download, queue, wasCancelled);
                break;
            }
        }
    }
}
