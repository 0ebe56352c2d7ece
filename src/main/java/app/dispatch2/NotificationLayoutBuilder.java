/*
 * Shapes a media notification for one MediaRequest. On SDK 21 and above, apply installs a platform
 * MediaStyle plus a session-token extra, and both view builders return null so the platform
 * renders the layout. Below 21, the builders inflate RemoteViews layouts and fill them with one
 * small view per action from the builder's action list. selectedActions, set through
 * setSelectedActions, is shared: apply passes it as the compact actions and makeBigContentView
 * uses it to choose which actions appear.
 */
package app.dispatch2;

import android.app.Notification;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.graphics.drawable.IconCompat;

import app.bridge2.ConfigHolder;
import app.notify.NotificationAction;
import app.notify.NotificationStyle;
import app.util.Util;

public final class NotificationLayoutBuilder extends NotificationStyle {
    public final MediaRequest session;
    public int[] selectedActions;

    public NotificationLayoutBuilder(MediaRequest mediaRequest) {
        this.session = mediaRequest;
    }

    @Override // NotificationStyle
    public final void apply(ConfigHolder configHolder) {
        if (Util.sdkInt >= 21) {
            Notification.MediaStyle mediaStyle = MediaStyleHelper.createMediaStyle();
            int[] actions = this.selectedActions;
            MediaRequest mediaRequest = this.session;
            Notification.MediaStyle mediaStyle2 = MediaStyleHelper.applyMediaStyle(mediaStyle, actions, mediaRequest);
            // ivSize must hold the Notification.Builder being configured; any other type fails the
            // cast with ClassCastException.
            Notification.Builder builder = (Notification.Builder) configHolder.ivSize;
            MediaStyleHelper.attachStyle(builder, mediaStyle2);
            Bundle bundle = new Bundle();
            // The serialized session token goes into the notification extras under
            // "androidx.media3.session", in addition to the style's own session link.
            bundle.putBundle("androidx.media3.session", mediaRequest.impl.sessionToken.toBundle());
            builder.addExtras(bundle);
        }
    }

    @Override // NotificationStyle
    public final RemoteViews makeContentView() {
        if (Util.sdkInt >= 21) {
            return null;
        }
        // At most five actions are shown; three or fewer use the custom template and four or five
        // use the other layout, so 7 actions give min 5 and the second layout.
        int min = Math.min(this.builder.actions.size(), 5);
        RemoteViews views = createTemplateView(min <= 3 ? R.layout.notification_template_media_custom : R.layout.media_cancel_notification);
        // Children are cleared first so the container holds only the actions added below.
        views.removeAllViews(R.id.media_actions);
        if (min > 0) {
            for (int i = 0; i < min; i++) {
                views.addView(R.id.media_actions, buildActionRemoteViews((NotificationAction) this.builder.actions.get(i)));
            }
        }
        // 8 is View.GONE, which hides the end padding view.
        views.setViewVisibility(R.id.end_padder, 8);
        return views;
    }

    @Override // NotificationStyle
    public final RemoteViews makeBigContentView() {
        if (Util.sdkInt >= 21) {
            return null;
        }
        RemoteViews views = createTemplateView(R.layout.media_custom);
        int size = this.builder.actions.size();
        int[] actions = this.selectedActions;
        if (actions != null) {
            // At most three selected entries are used, and each value is an index into the
            // builder's action list.
            int min = Math.min(actions.length, 3);
            views.removeAllViews(R.id.media_actions);
            if (min > 0) {
                for (int i = 0; i < min; i++) {
                    // This compares the loop position i with the action count, so with 2 actions
                    // and selections {0, 1, 0} the third pass (i = 2) throws
                    // IllegalArgumentException.
                    if (i >= size) {
                        throw new IllegalArgumentException(String.format("setShowActionsInCompactView: action %d out of bounds (max %d)", Integer.valueOf(i), Integer.valueOf(size - 1)));
                    }
                    views.addView(R.id.media_actions, buildActionRemoteViews((NotificationAction) this.builder.actions.get(actions[i])));
                }
            }
        }
        views.setViewVisibility(R.id.notification_media_action, 0);
        views.setViewVisibility(R.id.end_padder, 8);
        return views;
    }

    public final RemoteViews buildActionRemoteViews(NotificationAction action) {
        // A null icon leaves the image unset and a null actionIntent leaves the view without a
        // click handler; the title is set as the content description in every case.
        boolean z = action.actionIntent == null;
        RemoteViews remoteViews = new RemoteViews(this.builder.context.getPackageName(), R.layout.media_cancel_actions_text);
        IconCompat icon = action.getIcon();
        if (icon != null) {
            remoteViews.setImageViewResource(R.id.action0, icon.getResId());
        }
        if (!z) {
            remoteViews.setOnClickPendingIntent(R.id.action0, action.actionIntent);
        }
        remoteViews.setContentDescription(R.id.action0, action.title);
        return remoteViews;
    }

    public final void setSelectedActions(int... actions) {
        this.selectedActions = actions;
    }
}
