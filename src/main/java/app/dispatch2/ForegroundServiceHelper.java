/*
 * Takes a media session service out of the foreground, removing its notification when asked and
 * otherwise detaching the notification so it stays shown.
 */
package app.dispatch2;

import android.app.Service;
import androidx.media3.session.MediaSessionService;

public abstract class ForegroundServiceHelper {
    public static void stopForegroundCompat(MediaSessionService service, boolean removeNotification) {
        service.stopForeground(removeNotification ? Service.STOP_FOREGROUND_REMOVE : Service.STOP_FOREGROUND_DETACH);
    }
}
