/*
 * The Richie ad SDK's analytics event store (fi.selbenix.ads.EventStore), not in the sources: what
 * AnalyticsEventStore implements: events are added, and database work runs on the store's queue.
 */
package fi.selbenix.ads;

import android.database.sqlite.SQLiteDatabase;

interface EventStore {
    interface AsyncDatabaseRunnable {
        void run(SQLiteDatabase database);
    }

    void addEvent(Event event);

    void execute(AsyncDatabaseRunnable runnable);
}
