/*
 * Keeps one session's notification current: player events of selected types, lifecycle attach,
 * release and stop, and refreshIfChanged called with true each ask the MediaSessionImpl to update
 * the notification for the MediaRequest, always with false as the second argument.
 */
package app.dispatch2;

import app.media.Player;
import app.media.PlayerEvents;
import app.media.PlayerListener;

public final class NotificationListener implements Lifecycle, PlayerListener {
    public final MediaSessionImpl service;
    public final MediaRequest session;

    public NotificationListener(MediaSessionImpl mediaSessionImpl, MediaRequest mediaRequest) {
        this.service = mediaSessionImpl;
        this.session = mediaRequest;
    }

    @Override // PlayerListener
    public final void onEvents(Player player, PlayerEvents events) {
        // Only events whose flags include at least one of 4, 5, 14 or 0 trigger an update; all
        // other events are ignored.
        if (events.flags.containsAny(new int[]{4, 5, 14, 0})) {
            this.service.updateNotification(this.session, false);
        }
    }

    @Override // Lifecycle
    public final void attach(ClientHandle clientHandle) {
        MediaSessionImpl mediaSessionImpl = this.service;
        MediaRequest mediaRequest = this.session;
        // When hasSession reports the request, removeSession runs first; the update follows in
        // either case.
        if (mediaSessionImpl.hasSession(mediaRequest)) {
            mediaSessionImpl.removeSession(mediaRequest);
        }
        mediaSessionImpl.updateNotification(mediaRequest, false);
    }

    @Override // Lifecycle
    public final void release() {
        this.service.updateNotification(this.session, false);
    }

    public final void refreshIfChanged(boolean z) {
        if (z) {
            this.service.updateNotification(this.session, false);
        }
    }

    @Override // Lifecycle
    public final void stop() {
        this.service.updateNotification(this.session, false);
    }
}
