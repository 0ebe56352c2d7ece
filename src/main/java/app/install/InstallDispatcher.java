/*
 * Forwards every install-state update to a delegate listener, then reports itself to a finished
 * callback once one of four statuses arrives.
 */
package app.install;

import com.google.android.play.core.install.zza;

public final class InstallDispatcher implements U6.a_2 {
    public final U6.a_2 delegate;
    public final Qe.k_2 onInstalled;

    public InstallDispatcher(InstallCallback installCallback, InstallFinishedCallback finishedCallback) {
        this.delegate = installCallback;
        this.onInstalled = finishedCallback;
    }

    @Override
    public final void a(Object obj) {
        zza state = (zza) obj;
        // The delegate runs before the status check, so the final update still reaches it. A
        // status such as 2 is only forwarded.
        this.delegate.a(state);
        int status = state.a;
        // Statuses after which no further updates are expected
        if (status == 0 || status == 11 || status == 5 || status == 6) {
            // The callback receives this dispatcher itself, not the state.
            this.onInstalled.invoke(this);
        }
    }
}
