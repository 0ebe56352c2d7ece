/*
 * Flow collector that passes each value to a callback read from Compose state at emit time, with
 * kind choosing how the value is converted first.
 */
package app.miniplayer;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import ads.compose.FullScreenMode;

import android.view.View;

import androidx.compose.runtime.State;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ViewEmitter implements FlowCollector {

    public final int kind;
    public final State callback;

    public ViewEmitter(State callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0:
                ((Function1) this.callback.getValue()).invoke((View) value);
                return Unit.INSTANCE;
            case 1:
                View view = (View) value;
                ((Function1) this.callback.getValue()).invoke(view != null ? new FullScreenMode(true, view, null) : null);
                return Unit.INSTANCE;
            default:
                ((Function1) this.callback.getValue()).invoke(new Integer(((Number) value).intValue()));
                return Unit.INSTANCE;
        }
    }
}
