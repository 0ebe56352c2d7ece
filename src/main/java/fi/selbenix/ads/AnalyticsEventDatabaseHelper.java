/*
 * Defines and maintains the SQLite schema for stored analytics events: a general events table, a
 * one-row user token table, a network events table and an ad inventory events table, each event
 * table capped by an after-insert trigger. onCreate builds every table for a fresh file at version
 * CURRENT, while onUpgrade adds only the tables an older file lacks, and downgrades throw. The
 * file name is derived from an app ID through FilenameProvider, and deleteDatabase and
 * recreateDatabase use that name or the open database's path to remove the file.
 */
package fi.selbenix.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import fi.selbenix.common.Assertions;
import fi.selbenix.common.Log;

import java.io.File;

class AnalyticsEventDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Appended after the app ID and a dot, so app ID "abc" gives the file name
     * "abc.richie-events.db".
     */
    static final String BASE_DATABASE_FILENAME = "richie-events.db";

    /**
     * Supplies the file name handed to SQLiteOpenHelper; the constructor calls it once, so later
     * changes to the returned value do not move an open helper.
     */
    public interface FilenameProvider {
        String getFilename();
    }

    /**
     * CURRENT is the version passed to SQLiteOpenHelper and decides whether onCreate, onUpgrade or
     * onDowngrade runs; a new schema step needs a new constant, a raised CURRENT and a matching
     * branch in onUpgrade.
     */
    public interface Versions {
        int LAUNCH = 1;
        int NETWORK_EVENTS = 2;
        int AD_INVENTORY = 3;
        int CURRENT = AD_INVENTORY;
    }

    /**
     * Analytics: The events table in the database
     */
    public static class Event implements BaseColumns {
        static final String TABLE_NAME = "EVENTS";
        static final String COLUMN_NAME = "NAME";
        static final String COLUMN_DATE = "DATE";
        /**
         * Nullable, since events can be stored before a user token exists; the event store fills
         * in missing tokens later.
         */
        static final String COLUMN_TOKEN = "TOKEN";
        static final String COLUMN_PARAMETERS = "PARAMETERS";
    }

    /**
     * Analytics: The network events table in the database
     */
    public static class NetworkEvent implements BaseColumns {
        static final String TABLE_NAME = "NETWORKEVENT";
        static final String COLUMN_NAME = "NAME";
        static final String COLUMN_DATE = "DATE";
        static final String COLUMN_PARAMETERS = "PARAMETERS";
    }

    /**
     * Analytics: The ad inventory events table in the database
     */
    public static class AdInventoryEvent implements BaseColumns {
        static final String TABLE_NAME = "ADINVENTORYEVENT";
        static final String COLUMN_EVENT_TYPE = "EVENTTYPE";
        static final String COLUMN_DATE = "DATE";
        static final String COLUMN_PARAMETERS = "PARAMETERS";
    }

    /**
     * Analytics: The user tokens table in the database
     */
    public static class Token implements BaseColumns {
        static final String COLUMN_TOKEN = "TOKEN";
        static final String TABLE_NAME = "TOKENSTORE";
    }

    /**
     * @param filenameProvider Must not be {@code null}.
     */
    public AnalyticsEventDatabaseHelper(final Context context,
                                 final FilenameProvider filenameProvider) {
        // The factory is null, so the default cursor factory is used; the database file itself is
        // opened lazily by getWritableDatabase.
        super(context, filenameProvider.getFilename(), null, AnalyticsEventDatabaseHelper.Versions.CURRENT);
    }

    public static FilenameProvider getDefaultFilenameProvider(final String appID) {
        return new DefaultFilenameProvider(appID);
    }

    private static String buildFilename(final String appID) {
        return appID + '.' + AnalyticsEventDatabaseHelper.BASE_DATABASE_FILENAME;
    }

    /**
     * Only finds databases named by the default provider; returns Context.deleteDatabase's result,
     * which is false when no such file was deleted.
     */
    public static boolean deleteDatabase(final Context context,
                                      final String appID) {
        final String filename = getDefaultFilenameProvider(appID).getFilename();
        return context.deleteDatabase(filename);
    }

    /**
     * Runs only when no file exists, and builds the full CURRENT schema directly, so a fresh
     * install never passes through onUpgrade.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        createBaseTables(db);
        createNetworkEventsTable(db);
        createAdInventoryEventsTable(db);
    }

    /**
     * The events and token tables exist from version LAUNCH, which is why onUpgrade never creates
     * them.
     */
    private static void createBaseTables(final SQLiteDatabase db) {
        final String createLTable = "CREATE TABLE " + Event.TABLE_NAME + " ("
                + Event._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Event.COLUMN_NAME + " TEXT NOT NULL,"
                + Event.COLUMN_DATE + " TIMESTAMP NOT NULL,"
                + Event.COLUMN_PARAMETERS + " TEXT,"
                + Event.COLUMN_TOKEN + " TEXT" + ")";
        db.execSQL(createLTable);

        // TOKEN is the primary key, so inserting a token that is already stored fails.
        final String createUserTokens = "CREATE TABLE " + Token.TABLE_NAME + " ("
                + Token.COLUMN_TOKEN + " TEXT PRIMARY KEY NOT NULL)";

        db.execSQL(createUserTokens);

        createEventLimitTrigger(db, "events_limit", Event.TABLE_NAME, Event._ID);
    }

    private static void createNetworkEventsTable(final SQLiteDatabase db) {
        final String createTable = "CREATE TABLE " + NetworkEvent.TABLE_NAME + " ("
                + NetworkEvent._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + NetworkEvent.COLUMN_NAME + " TEXT NOT NULL,"
                + NetworkEvent.COLUMN_DATE + " TIMESTAMP NOT NULL,"
                + NetworkEvent.COLUMN_PARAMETERS + " TEXT" + ")";
        db.execSQL(createTable);

        createEventLimitTrigger(db, "network_events_limit", NetworkEvent.TABLE_NAME, NetworkEvent._ID);
    }

    private static void createAdInventoryEventsTable(final SQLiteDatabase db) {
        final String createTable = "CREATE TABLE " + AdInventoryEvent.TABLE_NAME + " ("
                + AdInventoryEvent._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + AdInventoryEvent.COLUMN_EVENT_TYPE + " TEXT NOT NULL,"
                + AdInventoryEvent.COLUMN_DATE + " TIMESTAMP NOT NULL,"
                + AdInventoryEvent.COLUMN_PARAMETERS + " TEXT NOT NULL" + ")";
        db.execSQL(createTable);

        createEventLimitTrigger(db, "ad_inventory_events_limit", AdInventoryEvent.TABLE_NAME, AdInventoryEvent._ID);
    }

    /**
     * After each insert, deletes every row whose id is at least 10000 below the newest id:
     * inserting id 10500 deletes ids up to 500, leaving 501 to 10500. Ids come from AUTOINCREMENT
     * and only grow, so gaps left by other deletes mean fewer than 10000 rows may remain.
     */
    private static void createEventLimitTrigger(final SQLiteDatabase db, final String triggerName, final String tableName, final String idField) {
        final String nonagesimalLimit = "10000";

        final StringBuilder builder = new StringBuilder("create trigger ").append(triggerName).append(" after insert on ").append(tableName).append(" begin delete from ").append(tableName).append(" where ");
        builder.append(idField).append(" <= (select max(").append(idField).append(") from ");
        builder.append(tableName).append(") - ").append(nonagesimalLimit).append("; end;");

        db.execSQL(builder.toString());
    }

    /**
     * Opening a file whose stored version is above CURRENT therefore fails inside
     * getWritableDatabase with this exception.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        throw new IllegalStateException("Downgrades are not supported. Use AdManager.reset() if you need to downgrade.");
    }

    /**
     * The checks are independent rather than else-if, so a jump from 1 to 3 creates both tables in
     * version order, while from 2 only the ad inventory table is added.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.debug("upgrading event database from: " + oldVersion + " to " + newVersion);
        if (oldVersion < Versions.NETWORK_EVENTS) {
            createNetworkEventsTable(db);
        }
        if (oldVersion < Versions.AD_INVENTORY) {
            createAdInventoryEventsTable(db);
        }
    }

    /**
     * The handle is closed before its file is deleted; getWritableDatabase then finds no file and
     * runs onCreate, returning a new handle that callers must use in place of the closed one.
     */
    public SQLiteDatabase recreateDatabase(final SQLiteDatabase database) {
        final SQLiteDatabase currentDatabase = database;
        currentDatabase.close();
        final File databaseFile = new File(currentDatabase.getPath());

        SQLiteDatabase.deleteDatabase(databaseFile);

        final SQLiteDatabase newDatabase = getWritableDatabase();
        Assertions.assertTrue(currentDatabase != newDatabase);

        return newDatabase;
    }

    /**
     * Builds the name from the stored app ID on every call.
     */
    private static class DefaultFilenameProvider implements FilenameProvider {
        private final String appID;

        DefaultFilenameProvider(final String appID) {
            this.appID = appID;
        }

        @Override
        public String getFilename() {
            return buildFilename(appID);
        }
    }
}
