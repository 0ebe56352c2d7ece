/*
 * Forwards id, notification and foreground service type unchanged to Service.startForeground,
 * making the same call as ServiceForegroundCompat.
 */
package app.notification2;

import android.app.Notification;
import android.app.Service;

public abstract class ServiceForegroundShim {
    public static void startForeground(Service service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }
}
