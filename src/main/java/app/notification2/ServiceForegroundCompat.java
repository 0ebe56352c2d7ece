/*
 * Static helper that passes its arguments unchanged to the three-argument Service.startForeground,
 * the version that also takes a foreground service type.
 */
package app.notification2;

import android.app.Notification;
import android.app.Service;

public abstract class ServiceForegroundCompat {
    public static void startForeground(Service service, int notificationId, Notification notification, int foregroundServiceType) {
        service.startForeground(notificationId, notification, foregroundServiceType);
    }
}
