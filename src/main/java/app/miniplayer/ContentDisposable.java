/*
 * Cleanup that runs when a Compose disposable effect ends: it reads the callback currently held in
 * the state and calls it once with a reset value. Kinds 0 and 1 and any value above 2 pass zero
 * padding, while kind 2 passes null.
 */
package app.miniplayer;

import kotlin.jvm.functions.Function1;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.WindowInsetsKt;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.unit.DensityKt;

public final class ContentDisposable implements DisposableEffectResult {

    /**
     * PaddingValues(0.dp): javac can't call Compose's PaddingValues functions (their names carry the
     * Dp mangling), so the zero padding is that of empty window insets.
     */
    private static final PaddingValues NO_PADDING =
            WindowInsetsKt.asPaddingValues(WindowInsetsKt.WindowInsets(0, 0, 0, 0), DensityKt.Density(1f, 1f));

    public final int kind;
    /**
     * Read in dispose rather than at construction, so the callback stored most recently in the
     * state is the one that gets reset.
     */
    public final State state;

    public ContentDisposable(MutableState callbackState, int kind) {
        this.kind = kind;
        this.state = callbackState;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                ((Function1) this.state.getValue()).invoke(NO_PADDING);
                return;
            case 1:
                ((Function1) this.state.getValue()).invoke(NO_PADDING);
                return;
            case 2:
                ((Function1) this.state.getValue()).invoke(null);
                return;
            default:
                ((Function1) this.state.getValue()).invoke(NO_PADDING);
                return;
        }
    }
}
