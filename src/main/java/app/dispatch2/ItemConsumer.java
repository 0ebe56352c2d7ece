/*
 * Delivers one MediaInfo to listeners: accept always sends it to an EventReceiver as a media-info
 * change, while invoke picks the PlayerListener callback by kind.
 */
package app.dispatch2;

import app.media.MediaInfo;
import app.media.PlayerListener;
import app.util.ChannelTask;
import app.util.Dispatchable;

public final class ItemConsumer implements ChannelTask, Dispatchable {
    public final int kind;
    public final MediaInfo payload;

    public ItemConsumer(MediaInfo mediaInfo, int i) {
        this.kind = i;
        this.payload = mediaInfo;
    }

    @Override // app.util.Dispatchable
    public void accept(Object obj) {
        ((EventReceiver) obj).onMediaInfoChanged(this.payload);
    }

    @Override // app.util.ChannelTask
    public void invoke(Object obj) {
        int i = this.kind;
        PlayerListener listener = (PlayerListener) obj;
        // Kind 0 reports the payload through onMediaInfoChanged; any other kind, such as 1,
        // reports it through onPlaylistInfoChanged.
        switch (i) {
            case 0:
                listener.onMediaInfoChanged(this.payload);
                return;
            default:
                listener.onPlaylistInfoChanged(this.payload);
                return;
        }
    }
}
