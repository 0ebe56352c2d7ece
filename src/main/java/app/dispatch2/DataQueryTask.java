/*
 * Multi-role task whose four interface methods each read the shared target, number and argument
 * fields in their own way. perform copies the lowest-id rows of a local SQLite table into a
 * caller-supplied list. dispatch pushes media items into a remote controller, either as a batch
 * insertion for kind 0 or as a single replacement otherwise. handle adds one queue item built from
 * a MediaDescriptionCompat to a session and attaches a follow-up to the pending result. execute
 * reschedules a send through the target's scheduler.
 */
package app.dispatch2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.TextUtils;

import app.collect.ArrayItemList;
import app.collect.ItemList;
import app.common.ImageComposables;
import app.concurrent.CallbackRunnable;
import app.concurrent.PendingResult;
import app.concurrent.SameThreadExecutor;
import app.merge.MergeTask;
import app.model.BundleList;
import app.model.MediaEntry;
import app.sizing.Capacity;
import app.storage.StorageTable;
import app.sync.SyncTask;
import app.transport.SendContext;
import app.upload.RetryCoordinator;
import app.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Task shared by several call sites; {@link #kind} selects the branch where a method has more than one.
 */
public final class DataQueryTask implements SessionTask, RemoteTask, MergeTask, SyncTask {

    /**
     * Only dispatch branches on this; perform, handle and execute ignore it.
     */
    public final int kind;
    public final Object target;
    /**
     * Row limit in perform, item position in dispatch, value carried into TaskRunnable in handle,
     * and base for the value passed to the scheduler in execute.
     */
    public final int number;
    public final Object argument;

    /**
     * Fixes kind 4 and number 1, so perform reads at most one row into results.
     */
    public DataQueryTask(StorageTable client, ArrayList results) {
        this.kind = 4;
        this.target = client;
        this.number = 1;
        this.argument = results;
    }

    public DataQueryTask(Object target, int number, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.number = number;
        this.argument = argument;
    }

    /**
     * Same four fields as the previous constructor; only the order of the parameters differs.
     */
    public DataQueryTask(Object target, Object argument, int number, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.number = number;
    }

    /**
     * Reads up to {@link #number} rows from TB_AEP_DATA_ENTITY ordered by id ASC
     * and adds them to the result list as ContentValues.
     */
    @Override
    public boolean perform(SQLiteDatabase db) {
        StorageTable owner = (StorageTable) this.target;
        String logTag = owner.tag;

        String tableName = "TB_AEP_DATA_ENTITY";
        String[] columns = {"timestamp", "uniqueIdentifier", "data"};
        String orderBy = "id ASC";
        // The limit clause is the decimal text of number, so number 5 becomes LIMIT 5.
        String limit = String.valueOf(this.number);

        // A null database skips the query entirely and returns false.
        if (db != null) {
            // try-with-resources closes the cursor on both the success and the exception path.
            try (Cursor cursor = db.query(tableName, columns, null, null, null, null, orderBy, limit)) {
                List rows = (List) this.argument;
                // moveToFirst is false for an empty result, so nothing is added, yet the method
                // still logs a count and returns true.
                if (cursor.moveToFirst()) {
                    do {
                        ContentValues values = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, values);
                        rows.add(values);
                    } while (cursor.moveToNext());
                }
                // rows.size() counts the whole list, including any entries it held before this
                // call.
                String msg = String.format(
                    "query - Successfully read %d rows from table.", rows.size());
                ImageComposables.logInfo("Services", logTag, msg);
                return true;
            } catch (SQLiteException e) {
                String err = "query - Error in querying database table. Error: ("
                    + e.getLocalizedMessage() + ")";
                ImageComposables.logError("Services", logTag, err);
            }
        }
        return false;
    }

    @Override
    public void dispatch(RemoteController controller, int sequence) throws RemoteException {
        switch (kind) {
            case 0: {
                FeedMappers owner = (FeedMappers) this.target;
                List items = (List) this.argument;
                // Starts with four slots and grows through Capacity.expand when the next write
                // would overflow; with five items, the fifth asks to expand length 4 to fit 5.
                Object[] bundles = new Object[4];
                int count = 0;
                for (int i = 0; i < items.size(); i++) {
                    Bundle bundle = ((MediaEntry) items.get(i)).toBundle(true);
                    if (bundles.length < count + 1) {
                        bundles = Arrays.copyOf(bundles, Capacity.expand(bundles.length, count + 1));
                    }
                    bundles[count] = bundle;
                    count++;
                }
                // count marks how many leading slots are filled, since the array can be longer
                // than the item count after growth.
                ArrayItemList list = ItemList.fromArray(count, bundles);
                BundleList bundleList = new BundleList(list);
                controller.addItemsAt(owner.binder, sequence, this.number, bundleList);
                return;
            }
            default: {
                FeedMappers owner = (FeedMappers) this.target;
                TokenHolder token = owner.token;
                // The controller-side version decides between one replace call and an
                // add-then-remove pair.
                int version = token.info.getVersion();
                MediaEntry entry = (MediaEntry) this.argument;
                ControllerBinder binder = owner.binder;
                if (version >= 2) {
                    controller.replaceItem(binder, sequence, this.number, entry.toBundle(true));
                } else {
                    // Older sessions: insert the new item after the old one, then remove the old one
                    controller.addItemAt(binder, sequence, this.number + 1, entry.toBundle(true));
                    controller.removeItem(binder, sequence, this.number);
                }
                return;
            }
        }
    }

    @Override
    public void handle(ActionRequest request) {
        ActionQueue owner = (ActionQueue) this.target;
        MediaDescriptionCompat desc = (MediaDescriptionCompat) this.argument;
        // A null or empty value here stops the method with a warning before the session is
        // touched.
        if (TextUtils.isEmpty(desc.a)) {
            Preconditions.logWarning("MediaSessionLegacyStub", "onAddQueueItem(): Media ID shouldn't be empty");
            return;
        }
        ArrayItemList items = ItemList.single(DescriptionConverter.toItem(desc));
        PendingResult updateQueue = owner.session.addItems(request, items);
        // Wrapped in a CallbackRunnable and registered on updateQueue, so it runs through
        // SameThreadExecutor once the add finishes.
        TaskRunnable onNewIndex = new TaskRunnable(owner, request, this.number);
        updateQueue.addListener(new CallbackRunnable(updateQueue, 0, onNewIndex), SameThreadExecutor.INSTANCE);
    }

    @Override
    public Object execute() {
        RetryCoordinator coordinator = (RetryCoordinator) this.target;
        // Passes number + 1, for example 2 becomes 3, with false as the last argument; the method
        // always returns null.
        coordinator.scheduler.schedule((SendContext) this.argument, this.number + 1, false);
        return null;
    }
}
