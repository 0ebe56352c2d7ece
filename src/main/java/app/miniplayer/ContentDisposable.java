package app.miniplayer;

import functions.Function1;

import androidx.compose.foundation.layout.a_2;

import app.dispatch4.BatchFlow;
import app.dispatch4.DisposableHandle;
import app.dispatch4.FloatState;

/**
 * On dispose, resets the callback held in the state for kinds 0, 1 and default; kind 2 passes null
 * instead.
 */
public final class ContentDisposable implements DisposableHandle {

    public final int kind;
    public final BatchFlow state;

    public ContentDisposable(FloatState floatState, int kind) {
        this.kind = kind;
        this.state = floatState;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                ((Function1) this.state.getValue()).invoke(a_2.a(3, 0.0f));
                return;
            case 1:
                ((Function1) this.state.getValue()).invoke(a_2.a(3, 0.0f));
                return;
            case 2:
                ((Function1) this.state.getValue()).invoke(null);
                return;
            default:
                ((Function1) this.state.getValue()).invoke(a_2.a(3, 0.0f));
                return;
        }
    }
}
