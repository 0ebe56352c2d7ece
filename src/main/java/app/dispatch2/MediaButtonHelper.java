/*
 * Passes componentName to setMediaButtonBroadcastReceiver on the object reached through w_2's
 * nested a fields.
 */
package app.dispatch2;

import android.content.ComponentName;
import android.support.v4.media.session.w_2;

public abstract class MediaButtonHelper {

    public static void setMediaButtonReceiver(w_2 mediaSession, ComponentName componentName) {
        mediaSession.a.a.setMediaButtonBroadcastReceiver(componentName);
    }

}
