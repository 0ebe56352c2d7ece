/*
 * Queues analytics events and uploads them in batches to an analytics proxy. Until start() has
 * built an AnalyticsEventStore on the background executor, events and token listeners are held in
 * memory; once the store is handed over on the main executor, they are replayed into it and a
 * repeating upload timer begins. Each upload reads the stored events, sends them as gzipped JSON,
 * and the HTTP status then decides whether they are deleted, kept for retry, or the whole store is
 * cleared and a new user token fetched. pause() stops the timer and flushes once; resume()
 * restarts the timer.
 */
package fi.selbenix.ads;

import android.content.Context;
import android.os.Handler;

import fi.selbenix.ads.interfaces.IAnalyticsUserTokenDownloader;
import fi.selbenix.common.Helpers;
import fi.selbenix.common.Log;
import fi.selbenix.common.interfaces.IUrlDownloadQueue;
import fi.selbenix.common.urldownload.URLDownload;
import fi.selbenix.common.utils.AndroidVersionUtils;
import fi.selbenix.common.utils.RichieErrorReporting;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONObject;

class AnalyticsUploader implements IAnalyticsLogger {
    /**
     * Delay in milliseconds between timed uploads (one minute), used both for the first run and
     * for each repeat.
     */
    private static final long UPLOAD_TIMER_INTERVAL = 60000;

    private final String mApplicationIdentifier;
    private final IAnalyticsUserTokenDownloader mUserTokenDownloader;
    private final Executor mBackgroundExecutor;
    private final Executor mMainExecutor;
    private final String mAnalyticsProxyURL;
    private final IUrlDownloadQueue mUrlDownloadQueue;
    /**
     * Null until start() finishes; every other method branches on this to choose between buffering
     * and forwarding.
     */
    private AnalyticsEventStore mEventStore;
    private List<Event> mPendingEvents;
    private List<IAnalyticsUserTokenDownloader.TokenListener> mPendingTokenListeners;
    private Handler mUploadHandler;

    public AnalyticsUploader(String applicationIdentifier,
                             IAnalyticsUserTokenDownloader tokenDownloader,
                             Executor mainExecutor,
                             Executor backgroundExecutor,
                             String analyticsProxyURL,
                             IUrlDownloadQueue urlDownloadQueue) {
        mApplicationIdentifier = applicationIdentifier;
        mUserTokenDownloader = tokenDownloader;
        mBackgroundExecutor = backgroundExecutor;
        mMainExecutor = mainExecutor;
        mAnalyticsProxyURL = analyticsProxyURL;
        mUrlDownloadQueue = urlDownloadQueue;
    }

    @Override
    public void addAnalyticsEvent(final Event event) {
        // Before the store exists, events go to an in-memory list that addPendingEvents() later
        // replays.
        if (mEventStore == null) {
            if (mPendingEvents == null) {
                mPendingEvents = new ArrayList<>();
            }
            mPendingEvents.add(event);
        } else{
            mEventStore.addEventInBackground(event);
        }
    }

    /**
     * Replays buffered events through addAnalyticsEvent; because the store is already set when
     * this runs, each one goes straight to the store rather than back into the list being
     * iterated.
     */
    private void addPendingEvents() {
        if (mPendingEvents != null && mPendingEvents.size() > 0) {
            for (Event e : mPendingEvents) {
                addAnalyticsEvent(e);
            }
        }
        mPendingEvents = null;
    }

    /**
     * Same buffering rule as events: listeners registered before start() completes wait in
     * mPendingTokenListeners.
     */
    public void getUserToken(IAnalyticsUserTokenDownloader.TokenListener listener) {
        if (mEventStore != null) {
            mEventStore.getUserToken(listener);
        } else {
            if (mPendingTokenListeners == null) {
                mPendingTokenListeners = new ArrayList<>();
            }
            mPendingTokenListeners.add(listener);
        }
    }

    private void updatePendingTokenListeners() {
        if (mPendingTokenListeners != null && mPendingTokenListeners.size() > 0) {
            for (IAnalyticsUserTokenDownloader.TokenListener listener : mPendingTokenListeners) {
                getUserToken(listener);
            }
        }
        mPendingTokenListeners = null;
    }

    public void invalidate() {
        pause();
    }

    /**
     * Cancels the timer, then performs one immediate flush if the store exists, because
     * flushEventQueue() throws when it does not.
     */
    public void pause() {
        if (mUploadHandler != null) {
            mUploadHandler.removeCallbacksAndMessages(null);
            mUploadHandler = null;
        }
        if (mEventStore != null) {
            flushEventQueue();
        }
    }

    public void resume() {
        startHandler();
    }

    // This is the Handler callback which will try to flush events from the DB, if they exist.
    private void flushEventQueue() {
        // Callers must check the store first; pause() and the timer (which starts only after the
        // store is set) both do.
        if (mEventStore == null) {
            throw new IllegalStateException("Event store does not exist");
        }
        mEventStore.getEvents(new AnalyticsEventStore.EventsResultListener() {
            @Override
            public void onResult(AnalyticsEventStore.EventsResult result) {
                long highestEventNumber = result.highestEventNumber;
                // A highest event number of -1 or a null event payload means there is nothing to
                // upload.
                if (highestEventNumber != -1 && result.events != null) {
                    sendEvents(result.events, highestEventNumber);
                } else {
                    Log.verbose("No events to send.");
                }
            }
        });
    }

    private void startHandler() {
        // Keeps at most one timer running, so repeated resume() calls do not stack uploads.
        if (mUploadHandler != null) {
            return;
        }

        // The handler is obtained from AndroidVersionUtils.currentLooperHandler(), so the timer
        // runs on whichever looper calls startHandler().
        mUploadHandler = AndroidVersionUtils.currentLooperHandler();
        mUploadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flushEventQueue();
                // Reschedules itself after each flush; pause() removes it via
                // removeCallbacksAndMessages(null).
                mUploadHandler.postDelayed(this, UPLOAD_TIMER_INTERVAL);
            }
        }, UPLOAD_TIMER_INTERVAL);
    }

    public void start(final Context context) {
        mBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The store is built off the main thread, then published on the main executor
                // before any queued work is replayed.
                final AnalyticsEventStore eventStore = new AnalyticsEventStore(context, mMainExecutor,
                        mBackgroundExecutor, mApplicationIdentifier, mUserTokenDownloader);
                mMainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mEventStore = eventStore;
                        // The store must be assigned first so the replays forward to it instead of
                        // re-queueing.
                        updatePendingTokenListeners();
                        addPendingEvents();
                        startHandler();
                    }
                });
            }
        });
    }

    // Those events will not be removed from the DB until mEventStore.deleteEvents() is invoked in the onEventsSent() method.
    private void sendEvents(final JSONObject json, final long highestEventNumber) {
        URL url = URLDownload.getUrlFromString(mAnalyticsProxyURL);
        if (url == null) {
            Log.error("Invalid URL.");
            return;
        }

        URLDownload download = mUrlDownloadQueue.getUrlDownloadFactory().downloadToMemory(url);
        download.setRequestMethod(URLDownload.RequestMethod.POST);
        download.setContentType("application/json");
        // The JSON is encoded as UTF-8 and gzipped, matching the Content-Encoding header set
        // below; if compression fails, nothing is sent and the events remain stored.
        byte[] gzipped = Helpers.getGzippedBytes(json.toString().getBytes(Charset.forName("UTF-8")));
        if (gzipped == null) {
            Log.error("Error gzipping events.");
            return;
        }
        download.setBytesToUpload(gzipped);
        download.setRequestHeader("Content-Encoding", "gzip");
        download.setReadTimeout(30000);
        download.setListener(new URLDownload.Listener() {
            @Override
            public void onCompletion(URLDownload download, boolean succeeded, Exception error) {
                // The HTTP status code decides the outcome; a request that never got a response
                // reports a non-positive code.
                onEventsSent(download.getHttpStatusCode(), highestEventNumber, error);
            }
        });
        mUrlDownloadQueue.queueDownload(download);
    }

    private void onEventsSent(int httpStatusCode, long highestEventNumber, Exception e) {
        if (mEventStore == null) {
            throw new IllegalStateException("Event store does not exist.");
        }

        // Integer division groups codes by class, e.g. 204 / 100 = 2 and 503 / 100 = 5.
        int statusHundreds = httpStatusCode / 100;
        if (statusHundreds == 2) {
            Log.debug("Events sent successfully.");
            mEventStore.deleteEvents(highestEventNumber);
        } else if (httpStatusCode == 401) {
            Log.warn("Unauthorized. Deleting all events and token.");
            if (e != null)
                RichieErrorReporting.INSTANCE.sendErrorReport(e);
            else
                RichieErrorReporting.INSTANCE.sendErrorReport("Unauthorized token, status " + httpStatusCode);
            // The user token is fetched again only after the store has been cleared.
            mEventStore.clearEventStore(new AnalyticsEventStore.CompletionListener() {
                @Override
                public void onComplete() {
                    mUserTokenDownloader.fetchUserToken();
                }
            });
        } else if (statusHundreds == 4) {
            Log.warn("Error sending data, status code: " + httpStatusCode);
            if (e != null)
                RichieErrorReporting.INSTANCE.sendErrorReport(e);
            else
                RichieErrorReporting.INSTANCE.sendErrorReport("Error sending events, status " + httpStatusCode);
            // Other client errors, such as 400 or 404, would fail on every retry, so those events
            // are dropped.
            mEventStore.deleteEvents(highestEventNumber);
        } else {
            // We got 5xx server error or something like that.
            // The events are left in the database and retried later.
            Log.warn("Server error sending data, status code: " + httpStatusCode);
            // A code of 0 (no response, since 0 / 100 falls into this branch) is not reported, and
            // the events stay stored for the next timed upload.
            if (e != null && httpStatusCode > 0)
                RichieErrorReporting.INSTANCE.sendErrorReport(e);
        }
    }
}
