/*
 * Compose DisposableEffect result that, when disposed, removes the stored observer from the
 * owner's lifecycle. After the effect leaves composition, that observer stops getting lifecycle
 * events.
 */
package ads.compose;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleDisposable implements DisposableEffectResult {
    public final int kind;
    public final LifecycleOwner owner;
    public final LifecycleObserver observer;

    public LifecycleDisposable(LifecycleOwner lifecycleOwner, LifecycleObserver lifecycleObserver, int kind) {
        this.kind = kind;
        this.owner = lifecycleOwner;
        this.observer = lifecycleObserver;
    }

    @Override
    public final void dispose() {
        // Every kind value takes the same path. The lifecycle is looked up from the owner when
        // dispose runs, not when the object is built.
        switch (this.kind) {
            case 0:
                this.owner.getLifecycle().removeObserver(this.observer);
                return;
            default:
                this.owner.getLifecycle().removeObserver(this.observer);
                return;
        }
    }
}
