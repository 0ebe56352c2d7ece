/*
 * Stores analytics events in SQLite and turns them into JSON batches, keeping one user token that
 * is attached to each event. Public methods that assert the main thread hand their work to the
 * background executor, where the run* helpers touch the database and post results back through the
 * main executor. The token is read from the database at construction or fetched through the
 * downloader; when one arrives it is saved, written into events stored without one, and pending
 * token listeners are told on the main thread. getEvents returns the oldest events with the
 * highest event number among them, and deleteEvents removes events up to a given number such as
 * that one.
 */
package fi.selbenix.ads;

import static fi.selbenix.common.Assertions.assertMainThread;
import static fi.selbenix.common.Assertions.assertNotMainThread;
import static fi.selbenix.common.Assertions.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fi.selbenix.ads.interfaces.IAnalyticsUserTokenDownloader;
import fi.selbenix.common.Helpers;
import fi.selbenix.common.Log;
import fi.selbenix.common.utils.RichieErrorReporting;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AnalyticsEventStore implements IAnalyticsUserTokenDownloader.TokenListener, EventStore {
    /**
     * JSON key holding the row's _ID; runGetEvents reads it back from the last event to find the
     * batch's highest number.
     */
    private static final String EVENT_NUMBER_KEY = "eventNumber";
    /**
     * Maximum number of events read into one getEvents batch.
     */
    private static final int EVENT_LIMIT = 500;
    /**
     * Reported as the highest event number when a batch has no events; AUTOINCREMENT ids start at
     * 1, so deleteEvents with this value matches no rows.
     */
    static final int NO_EVENTS = -1;

    /**
     * Touched only in main-thread code and cleared after each notification, so every waiting
     * listener gets one callback per download; being a set, a listener added twice is called once.
     */
    private final Set<IAnalyticsUserTokenDownloader.TokenListener> mTokenListeners = new HashSet<>();

    private final Executor mMainExecutor;
    private final Executor mBackgroundExecutor;
    /**
     * Read and written only off the main thread; null until a token is loaded or received, and
     * reset to null when the store is cleared.
     */
    private String mUserToken;
    /**
     * Replaced by runClearEventStore with a new handle, so background tasks read the field when
     * they run rather than capturing it earlier.
     */
    private SQLiteDatabase mDatabase;
    private final String mRichieAppIdentifier;
    private final IAnalyticsUserTokenDownloader mUserTokenDownloader;

    private final String mClientIdentifier;
    private final String mClientVersionName;
    private final String mClientVersionNumber;

    private final AnalyticsEventDatabaseHelper mDatabaseHelper;

    public AnalyticsEventStore(
            final Context context,
            final Executor mainExecutor,
            final Executor backgroundExecutor,
            final String richieAppID,
            final IAnalyticsUserTokenDownloader userTokenDownloader
    ) {
        // Must run off the main thread because it opens the database and reads the stored token
        // synchronously.
        assertNotMainThread();

        mDatabaseHelper = new AnalyticsEventDatabaseHelper(context, AnalyticsEventDatabaseHelper.getDefaultFilenameProvider(richieAppID));
        mDatabase = mDatabaseHelper.getWritableDatabase();

        mMainExecutor = mainExecutor;
        mBackgroundExecutor = backgroundExecutor;
        mRichieAppIdentifier = richieAppID;
        mUserTokenDownloader = userTokenDownloader;
        // Registered before any fetch is started so the download result reaches this store.
        mUserTokenDownloader.setTokenListener(this);

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mClientIdentifier = packageInfo.packageName;
            mClientVersionName = packageInfo.versionName;
            mClientVersionNumber = "" + packageInfo.versionCode;
        } catch (Exception e) {
            Log.error("Could not get package information!");
            // Construction fails outright, because every event JSON needs the client identifier
            // and version values.
            throw new IllegalStateException(e);
        }

        // A null result means no token has been stored yet, which triggers a download on the main
        // thread; the token then arrives through onReceivedToken.
        mUserToken = getUserTokenFromDatabase();
        if (mUserToken == null) {
            runOnMainThread(mUserTokenDownloader::fetchUserToken);
        }
    }

    @Override
    public void addEvent(final Event event) {
        assertNotMainThread();
        Log.debug("Event: " + event);
        final ContentValues values = new ContentValues();
        values.put(AnalyticsEventDatabaseHelper.Event.COLUMN_NAME, event.nameJSON);
        values.put(AnalyticsEventDatabaseHelper.Event.COLUMN_PARAMETERS, event.parametersJSON);
        values.put(AnalyticsEventDatabaseHelper.Event.COLUMN_DATE, event.timestamp);
        values.put(AnalyticsEventDatabaseHelper.Event.COLUMN_TOKEN, getUserToken());

        final long rowId = mDatabase.insert(AnalyticsEventDatabaseHelper.Event.TABLE_NAME, null, values);
        if (rowId == -1) {
            final HashMap<String, String> extraInformation = new HashMap<>();
            extraInformation.put("Event", event.toString());
            RichieErrorReporting.INSTANCE.sendErrorReport("Could not add event", "Extra info", extraInformation);
        }
    }

    public interface CompletionListener {
        void onComplete();
    }

    /**
     * Asynchronously runs on the background queue.
     *
     * @param completionListener Invoked on the main thread
     */
    public void clearEventStore(final CompletionListener completionListener) {
        assertMainThread();
        mBackgroundExecutor.execute(() -> runClearEventStore(completionListener));
    }

    public void clearEventStore() {
        clearEventStore(null);
    }

    @Override
    public void onReceivedToken(final String userToken) {
        mBackgroundExecutor.execute(() -> runSaveUserToken(userToken));
    }

    @Override
    public void onFailedTokenDownload() {
        runOnMainThread(() -> notifyTokenListeners(null));
    }

    public interface EventsResultListener {
        void onResult(EventsResult eventsResult);
    }

    /**
     * events is a root object of the form {"events": [...]}, or null when building it failed;
     * highestEventNumber is NO_EVENTS whenever no event was returned.
     */
    public static class EventsResult {
        final JSONObject events;
        final long highestEventNumber;

        public EventsResult(final JSONObject events, final long highestEventNumber) {
            this.events = events;
            this.highestEventNumber = highestEventNumber;
        }
    }

    /**
     * Removes events stored in database until perEventNumber, INCLUSIVE
     *
     * @param perEventNumber inclusive
     */
    public void deleteEvents(final long perEventNumber) {
        assertMainThread();
        mBackgroundExecutor.execute(() -> {
            String whereClause = AnalyticsEventDatabaseHelper.Event._ID + "<= ?";
            String[] whereArgs = {String.valueOf(perEventNumber)};
            // Rows are deleted by _ID, so only events numbered up to the given value go; VACUUM
            // then shrinks the file after the deletion.
            int deletedRowCount = mDatabase.delete(AnalyticsEventDatabaseHelper.Event.TABLE_NAME, whereClause, whereArgs);
            Log.debug("Deleted row count: " + deletedRowCount);
            mDatabase.execSQL("VACUUM");
            Log.debug("Database cleanup done.");
        });
    }

    /**
     * Async, main thread facing interface for getting events from the event store.
     *
     * @param eventsResultListener Will be called on the main thread
     */
    public void getEvents(final EventsResultListener eventsResultListener) {
        assertMainThread();
        mBackgroundExecutor.execute(() -> runGetEvents(eventsResultListener));
    }

    private String getUserToken() {
        assertNotMainThread();
        return mUserToken;
    }

    /**
     * Run the passed {@link AsyncDatabaseRunnable} asynchronously on the
     * background queue.
     *
     * @param runnable An instance of {@link AsyncDatabaseRunnable}. Must not be {@code null}.
     */
    @Override
    public void execute(final AsyncDatabaseRunnable runnable) {
        mBackgroundExecutor.execute(() -> runAsyncDatabase(runnable));
    }

    public void closeDatabase() {
        if (mDatabase.isOpen()) mDatabase.close();
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    public void addEventInBackground(Event event) {
        assertMainThread();
        mBackgroundExecutor.execute(() -> runAddEvent(event));
    }

    private void runOnMainThread(final Runnable runnable) {
        mMainExecutor.execute(runnable);
    }

    /**
     * Reads at most one row ("1" is the LIMIT) and returns null when the token table is empty.
     */
    private String getUserTokenFromDatabase() {
        String result = null;

        final Cursor cursor = mDatabase.query(
                AnalyticsEventDatabaseHelper.Token.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null,
                "1"
        );

        if (cursor.moveToFirst()) {
            result = cursor.getString(
                    cursor.getColumnIndexOrThrow(AnalyticsEventDatabaseHelper.Token.COLUMN_TOKEN));
        }
        cursor.close();

        return result;
    }

    /**
     * Offset from UTC in seconds at the current instant, including daylight saving: a zone two
     * hours ahead of UTC gives 7200.
     */
    private static int getTimeZoneOffset() {
        return (TimeZone.getDefault().getOffset((new Date()).getTime()) / 1000);
    }

    /**
     * Builds one upload object from the cursor's current row: the NAME column is parsed as a JSON
     * array and PARAMETERS, when present, as a JSON object. A parse failure is reported and
     * returns null, which createEvents skips.
     */
    private JSONObject getEventFromDatabase(final Cursor cursor) {

        long eventNumber = cursor.getLong(
                cursor.getColumnIndexOrThrow(AnalyticsEventDatabaseHelper.Event._ID));

        String name = cursor.getString(
                cursor.getColumnIndexOrThrow(AnalyticsEventDatabaseHelper.Event.COLUMN_NAME));

        long date = cursor.getLong(
                cursor.getColumnIndexOrThrow(AnalyticsEventDatabaseHelper.Event.COLUMN_DATE));

        String parameters = cursor.getString(
                cursor.getColumnIndexOrThrow(AnalyticsEventDatabaseHelper.Event.COLUMN_PARAMETERS));

        String userToken = cursor.getString(
                cursor.getColumnIndexOrThrow(AnalyticsEventDatabaseHelper.Event.COLUMN_TOKEN));

        assertTrue(name != null);
        assertTrue(userToken != null);

        // create json object
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientVersionName", mClientVersionName);
            jsonObject.put("clientVersionNumber", mClientVersionNumber);
            jsonObject.put("clientIdentifier", mClientIdentifier);
            jsonObject.put("clientTimeZoneOffset", getTimeZoneOffset());
            // Taken when the batch is read, unlike "timestamp", which is the time stored with the
            // event.
            jsonObject.put("clientUploadTimestamp", Helpers.getDateAsSeconds());
            jsonObject.put("richieAppIdentifier", mRichieAppIdentifier);
            jsonObject.put("richieUserToken", userToken);
            jsonObject.put(EVENT_NUMBER_KEY, eventNumber);
            jsonObject.put("richieSDKVersion", "202406008");
            jsonObject.put("richieSDKPlatform", "android");
            jsonObject.put("timestamp", date);
            jsonObject.put("name", new JSONArray(name));
            if (parameters != null) {
                jsonObject.put("parameters", new JSONObject(parameters));
            }
        } catch (JSONException e) {
            Log.error(e);
            RichieErrorReporting.INSTANCE.sendErrorReport(e);
            return null;
        }
        return jsonObject;
    }

    /**
     * Synchronously reads up to EVENT_LIMIT stored events as JSON
     */
    private JSONArray createEvents() {
        final String orderBy = AnalyticsEventDatabaseHelper.Event._ID; // Ensure ascending order on _ID
        final String numberOfEventsToQueryLimit = String.valueOf(EVENT_LIMIT);

        Cursor cursor = mDatabase.query(
                AnalyticsEventDatabaseHelper.Event.TABLE_NAME,  // The table to query
                null,   // The columns to return
                null,   // The columns for the WHERE clause
                null,   // The values for the WHERE clause
                null,   // don't group the rows
                null,   // don't filter by row groups
                orderBy, // The sort order
                numberOfEventsToQueryLimit // The max amount of rows to return
        );

        JSONArray json = new JSONArray();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                JSONObject event = getEventFromDatabase(cursor);
                if (event != null) {
                    json.put(event);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();

        return json;
    }

    /**
     * The listener is called on the main thread, at once if a token is held or after a download
     * otherwise.
     */
    public void getUserToken(final IAnalyticsUserTokenDownloader.TokenListener requestObject) {
        assertMainThread();
        mBackgroundExecutor.execute(() -> runGetUserToken(requestObject));
    }

    private void runAddEvent(final Event event) {
        addEvent(event);
    }

    private static void runOnResult(final EventsResultListener eventsResultListener, final EventsResult eventsResult) {
        eventsResultListener.onResult(eventsResult);
    }

    /**
     * Runs on the background executor; the completion callback, if any, is posted to the main
     * thread only after the new database is open.
     */
    private void runClearEventStore(final CompletionListener completionListener) {
        setUserToken(null);

        mDatabase = mDatabaseHelper.recreateDatabase(mDatabase);

        if (completionListener != null) {
            runOnMainThread(() -> completionListener.onComplete());
        }
    }

    private void runAsyncDatabase(final AsyncDatabaseRunnable runnable) {
        runnable.run(mDatabase);
    }

    /**
     * With no token in memory the listener gets an empty result and an error is reported; a
     * failure while reading yields an empty array, so the result then holds "events": [] and
     * NO_EVENTS.
     */
    private void runGetEvents(final EventsResultListener eventsResultListener) {
        final String userToken = getUserToken();

        if (userToken == null) {
            postEventsResult(new EventsResult(null, NO_EVENTS), eventsResultListener);
            RichieErrorReporting.INSTANCE.sendErrorReport("No token available when attempting to collect events.");
            return; // There are no events when there is no userToken.
        }

        // perform blocking access to the event store (our disk)
        JSONArray eventsJSONArray;
        try {
            eventsJSONArray = createEvents();
        } catch (Exception e) {
            eventsJSONArray = new JSONArray();
        }

        JSONObject jsonRootObject = new JSONObject();
        long perHighestEventNumber = NO_EVENTS;

        try {
            JSONObject jsonObject;

            // find the highest event number
            if (eventsJSONArray.length() > 0) {
                jsonObject = eventsJSONArray.getJSONObject(eventsJSONArray.length() - 1);
                perHighestEventNumber = jsonObject.getLong(EVENT_NUMBER_KEY);
            }

            jsonRootObject.put("events", eventsJSONArray);
        } catch (JSONException e) {
            Log.error(e);
            RichieErrorReporting.INSTANCE.sendErrorReport(e);
            jsonRootObject = null;
            perHighestEventNumber = NO_EVENTS;
        }
        // then, return to the main thread
        final EventsResult eventsResult = new EventsResult(jsonRootObject, perHighestEventNumber);
        postEventsResult(eventsResult, eventsResultListener);
    }

    /**
     * Runs on the main thread; without a token the listener joins the waiting set and a download
     * starts, whose result reaches every waiting listener through onReceivedToken or
     * onFailedTokenDownload.
     */
    private void runGetUserTokenWithToken(final String userToken, final IAnalyticsUserTokenDownloader.TokenListener requestObject) {
        if (userToken != null) {
            requestObject.onReceivedToken(userToken);
        } else {
            mTokenListeners.add(requestObject);
            mUserTokenDownloader.fetchUserToken();
        }
    }

    private void runGetUserToken(final IAnalyticsUserTokenDownloader.TokenListener requestObject) {
        final String userToken = getUserToken();
        runOnMainThread(() -> runGetUserTokenWithToken(userToken, requestObject));
    }

    private void runNotifyTokenListeners(final String userToken) {
        notifyTokenListeners(userToken);
    }

    /**
     * The token is stored before listeners are notified, so a listener that asks for the token
     * again finds it.
     */
    private void runSaveUserToken(final String userToken) {
        saveUserToken(userToken);
        runOnMainThread(() -> runNotifyTokenListeners(userToken));
    }

    /**
     * Each listener is called during iteration and the set is cleared afterwards, so listeners
     * must not register again from inside the callback.
     */
    private void notifyTokenListeners(final String userToken) {
        for (final IAnalyticsUserTokenDownloader.TokenListener requestObject : mTokenListeners) {
            if (userToken != null) {
                requestObject.onReceivedToken(userToken);
            } else {
                requestObject.onFailedTokenDownload();
            }
        }

        mTokenListeners.clear();
    }

    /**
     * A token already held in memory is kept and the new one ignored. Otherwise, in one
     * transaction, the old token row is replaced and every event with a NULL token gets this one;
     * errors are logged and reported rather than thrown.
     */
    private void saveUserToken(final String userToken) {
        assertNotMainThread();
        if (getUserToken() != null) { // keep the token that is already stored
            return;
        }

        mDatabase.beginTransaction();
        try { // save user token to {TOKENSTORE} and {EVENTS}
            final ContentValues valuesForTokenStore = new ContentValues();
            valuesForTokenStore.put(AnalyticsEventDatabaseHelper.Token.COLUMN_TOKEN, userToken);
            mDatabase.delete(AnalyticsEventDatabaseHelper.Token.TABLE_NAME, null, null);
            mDatabase.insert(AnalyticsEventDatabaseHelper.Token.TABLE_NAME, null, valuesForTokenStore);

            final ContentValues valuesForEvents = new ContentValues();
            valuesForEvents.put(AnalyticsEventDatabaseHelper.Event.COLUMN_TOKEN, userToken);

            final String whereClause = AnalyticsEventDatabaseHelper.Event.COLUMN_TOKEN + " IS NULL";
            final int numberOfUpdatedRows = mDatabase.update(AnalyticsEventDatabaseHelper.Event.TABLE_NAME, valuesForEvents, whereClause, null);
            Log.debug("Updated row count: " + numberOfUpdatedRows);

            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.error(e);
            RichieErrorReporting.INSTANCE.sendErrorReport(e);
        } finally {
            mDatabase.endTransaction();
            setUserToken(userToken);
        }
    }

    /**
     * Always posts to the main executor, so the listener never runs on the background thread.
     */
    private void postEventsResult(final EventsResult result, final EventsResultListener listener) {
        runOnMainThread(() -> runOnResult(listener, result));
    }

    private void setUserToken(final String userToken) {
        assertNotMainThread();
        mUserToken = userToken;
    }
}
