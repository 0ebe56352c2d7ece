/*
 * Receives install-state updates as zza objects and turns each one into an event sent through m.h0
 * to the stored v_2. That event is either a downloaded-update event carrying the S6.d_2 or a
 * status event wrapping the raw state.
 */
package app.install;

import com.google.android.play.core.install.zza;

import app.ui.util.m;

import sg.v_2;

public final class InstallCallback implements U6.a_2 {
    public final v_2 activity;
    public final S6.d_2 callback;

    public InstallCallback(v_2 taskSource, S6.d_2 appUpdateManager) {
        this.activity = taskSource;
        this.callback = appUpdateManager;
    }

    @Override
    public final void a(Object obj) {
        zza state = (zza) obj;
        int status = state.a;
        v_2 taskSource = this.activity;
        // 11: update downloaded
        if (status == 11) {
            m.h0(taskSource, new UpdateDownloadedState(this.callback));
        } else {
            m.h0(taskSource, new InstallStatusEvent(state));
        }
    }
}
