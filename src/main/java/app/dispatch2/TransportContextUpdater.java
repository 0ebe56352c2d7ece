/*
 * Pairs one long value with a target object and uses them in three roles: a database upsert of
 * next_request_ms for a transport context, a seek to that position on a ConnectionHolder's stub,
 * and a request to set one MediaEntry with that value. Each method casts target to the type its
 * role needs, so a target of another type throws ClassCastException.
 */
package app.dispatch2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.google.common.collect.ImmutableList;

import app.mapping.PriorityMapper;
import app.media.MediaEntry;
import app.priority.PriorityLevel;
import app.store.DatabaseFunction;
import app.transport.TransportTarget;

public final class TransportContextUpdater implements RemoteSessionTask, ResultConsumer, DatabaseFunction {
    public final long nextRequestMs;
    public final Object target;

    public TransportContextUpdater(long j, TransportTarget transportTarget) {
        this.nextRequestMs = j;
        this.target = transportTarget;
    }

    public TransportContextUpdater(Object obj, long j) {
        this.target = obj;
        this.nextRequestMs = j;
    }

    @Override // DatabaseFunction
    public Object apply(Object obj) {
        TransportTarget transportTarget = (TransportTarget) this.target;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        ContentValues contentValues = new ContentValues();
        contentValues.put("next_request_ms", Long.valueOf(this.nextRequestMs));
        String str = transportTarget.backendName;
        PriorityLevel priority = transportTarget.priority;
        // Updates the row matching the backend name and numeric priority; when no row changes, a
        // new row with all three columns is inserted instead.
        if (database.update("transport_contexts", contentValues, "backend_name = ? and priority = ?", new String[]{str, String.valueOf(PriorityMapper.toValue(priority))}) < 1) {
            contentValues.put("backend_name", str);
            contentValues.put("priority", Integer.valueOf(PriorityMapper.toValue(priority)));
            database.insert("transport_contexts", null, contentValues);
        }
        return null;
    }

    @Override // RemoteSessionTask
    public void run(LaneDataWorker worker, int laneId) throws RemoteException {
        worker.seekTo(((ConnectionHolder) this.target).stub, laneId, this.nextRequestMs);
    }

    @Override // ResultConsumer
    public Object resolve(PlaybackController controller, ActionRequest request, int requestId) {
        ImmutableList items = ImmutableList.of((MediaEntry) this.target);
        // The list holds only this entry, so start index 0 selects it, and nextRequestMs is passed
        // as the position argument.
        return controller.setItems(request, items, 0, this.nextRequestMs);
    }
}
