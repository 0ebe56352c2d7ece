/*
 * A handler whose integer kind and target object mean different things in each interface method.
 * It notifies a z2.P listener, deletes the oldest rows from a SQLite table, sets a
 * SideSheetBehavior state, and recomputes a ConnectionHolder's item list. Which target type is
 * valid depends on the method called; the V4.l_2 constructor fixes kind at 1.
 */
package app.dispatch2;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;

public final class ViewActionHandler implements ConnectionListener, B1.t_2, Q4.a_2, C2.k_2 {
    public final int kind;
    public final Object target;

    public ViewActionHandler(int kind, h7.c0_2 target) {
        this.kind = kind;
        this.target = target;
    }

    public ViewActionHandler(int kind, Object target) {
        this.target = target;
        this.kind = kind;
    }

    public ViewActionHandler(V4.l_2 target) {
        this.target = target;
        this.kind = 1;
    }

    @Override
    public final void invoke(Object obj) {
        z2.P listener = (z2.P) obj;
        z2.c0_2 state = (z2.c0_2) this.target;
        // The target must be a z2.c0_2; its z field and kind go to the listener's t.
        listener.t(state.z, this.kind);
    }

    @Override
    public final boolean a(SQLiteDatabase sQLiteDatabase) {
        boolean removedAny = false;
        String tag = ((V4.l_2) this.target).a;
        if (sQLiteDatabase != null) {
            // kind is the row limit. For example, kind 1 deletes the single row with the lowest
            // id.
            String raw = "DELETE FROM TB_AEP_DATA_ENTITY WHERE id in (SELECT id from TB_AEP_DATA_ENTITY order by id ASC limit "
                    + this.kind + ')';
            try {
                try (SQLiteStatement statement = sQLiteDatabase.compileStatement(raw)) {
                    int removed = statement.executeUpdateDelete();
                    R5.a_2.j0("Services", tag, String.format("remove n - Removed %d DataEntities", removed));
                    // executeUpdateDelete never returns below zero, so a completed statement gives
                    // true even when no row was removed.
                    removedAny = removed > -1;
                }
            } catch (SQLiteException e) {
                String message = e.getMessage();
                String msg = Z1.I0_2.q("removeRows - Error in deleting rows from table. Returning 0. Error: (", message, ")");
                R5.a_2.l0("Services", tag, msg);
            }
        }
        return removedAny;
    }

    @Override
    public final boolean e(View v) {
        SideSheetBehavior behavior = (SideSheetBehavior) this.target;
        behavior.getClass();
        int kind = this.kind;
        // Dragging (1) and settling (2) are rejected with an IllegalArgumentException; every other
        // state is applied and reported as handled.
        switch (kind) {
            case 1:
            case 2:
                throw new IllegalArgumentException(
                        q7.a_2.p(new StringBuilder("STATE_"), kind == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
            default:
                if (behavior.p != null && behavior.p.get() != null) {
                    v = (View) behavior.p.get();
                    DispatchRunnable2 task = new DispatchRunnable2(kind, 2, behavior);
                    ViewParent parent = v.getParent();
                    // The change is posted only when the parent has a layout pending and the view
                    // is attached. Otherwise it runs at once on this thread.
                    if (parent != null && parent.isLayoutRequested()) {
                        WeakHashMap map = A1.e0_2.a;
                        if (v.isAttachedToWindow()) {
                            v.post(task);
                            return true;
                        }
                    }
                    task.run();
                } else {
                    // With no live view reference, the state goes straight to behavior.r.
                    behavior.r(kind);
                }
                return true;
        }
    }

    /**
     * Recomputes the holder's items from target, its state and its effective commands. It checks
     * that it is on the client handler's looper, releases the client lifecycle when the items
     * changed, and then finishes with kind and a failed future.
     */
    @Override
    public final void update(ConnectionHolder takeState) {
        if (!takeState.isConnected()) {
            return;
        }
        h7.c0_2 previous = takeState.items;
        PlayerState state = takeState.state;
        z2.N_2 commands = takeState.effectiveCommands;
        h7.c0_2 next = BasicPushNotificationBuilderCompanion.resolveItems((List) this.target, state, commands);
        takeState.items = next;
        boolean changed = !Objects.equals(next, previous);
        ClientHandle playCommand = takeState.client;
        playCommand.getClass();
        // C2.b_2.k receives whether the current thread's looper is the client handler's looper.
        C2.b_2.k(Looper.myLooper() == playCommand.handler.getLooper());
        Lifecycle lifecycle = playCommand.lifecycle;
        lifecycle.getClass();
        k7.u_2 ex = Lifecycle.failed();
        if (changed) {
            lifecycle.release();
        }
        takeState.finish(this.kind, ex);
    }
}
