/*
 * Carries one PlaybackSettings value to listeners: accept hands it to an EventReceiver and invoke
 * hands it to a PlayerListener, both through onPlaybackSettingsChanged.
 */
package app.dispatch2;

import app.media.PlaybackSettings;
import app.media.PlayerListener;
import app.util.ChannelTask;
import app.util.Dispatchable;

public final class ActionConsumer implements ChannelTask, Dispatchable {
    public final int kind;
    public final PlaybackSettings payload;

    public ActionConsumer(PlaybackSettings settings, int i) {
        this.kind = i;
        this.payload = settings;
    }

    @Override // app.util.Dispatchable
    public void accept(Object obj) {
        ((EventReceiver) obj).onPlaybackSettingsChanged(this.payload);
    }

    @Override // app.util.ChannelTask
    public void invoke(Object obj) {
        int i = this.kind;
        PlayerListener listener = (PlayerListener) obj;
        // Both branches make the same call, so kind 0 and every other kind deliver the payload the
        // same way.
        switch (i) {
            case 0:
                listener.onPlaybackSettingsChanged(this.payload);
                return;
            default:
                listener.onPlaybackSettingsChanged(this.payload);
                return;
        }
    }
}
