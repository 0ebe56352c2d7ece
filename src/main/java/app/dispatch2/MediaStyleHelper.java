/*
 * Builds and fills a platform media notification style: create it, optionally set which actions
 * show in compact view, link it to the session token reached through a MediaRequest, then attach
 * it to a Notification.Builder.
 */
package app.dispatch2;

import android.app.Notification;
import android.media.session.MediaSession;

import java.util.Objects;

public abstract class MediaStyleHelper {
    public static Notification.MediaStyle createMediaStyle() {
        return new Notification.MediaStyle();
    }

    public static Notification.MediaStyle applyMediaStyle(Notification.MediaStyle style, int[] selectedIndices, MediaRequest mediaRequest) {
        // Both checks throw NullPointerException before the style is changed; only selectedIndices
        // may be null, and then compact actions stay unset.
        Objects.requireNonNull(style);
        Objects.requireNonNull(mediaRequest);
        if (selectedIndices != null) {
            setCompactActions(style, selectedIndices);
        }
        Object sessionToken = mediaRequest.impl.legacyStub.sessionCompat.compatImpl.compatToken.token;
        style.setMediaSession((MediaSession.Token) sessionToken);
        return style;
    }

    public static void attachStyle(Notification.Builder builder, Notification.MediaStyle style) {
        builder.setStyle(style);
    }

    public static void setCompactActions(Notification.MediaStyle style, int... indices) {
        style.setShowActionsInCompactView(indices);
    }
}
