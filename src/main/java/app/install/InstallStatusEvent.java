/*
 * An InstallState that carries the raw zza install state unchanged.
 */
package app.install;

import com.google.android.play.core.install.zza;

public final class InstallStatusEvent extends InstallState {
    public final zza status;

    public InstallStatusEvent(zza state) {
        this.status = state;
    }
}
