/*
 * Application-level Hilt component that implements the entry-point interfaces of the app's
 * features, so each of them can be served from one object. Its only behaviour of its own is
 * handing out builders for activity-retained components. Each builder is tied to this component.
 */
package app.di2;

import app.ads.AdEntryPoint;
import app.audio.AudioPlayerEntryPoint;
import app.auth.AuthEntryPoint;
import app.rendaren.AlvoTecMarker;
import app.notifications.NotificationEntryPoint;
import app.player.PlayerEntryPoint;
import app.webload.WebLoadEntryPoint;
import app.widgets.WidgetEntryPoint;

import fi.fenravo.ink.features.appwidgets.news.AlvoTecReceiver;
import fi.fenravo.ink.features.article.ShareThumbnailProvider;
import fi.fenravo.ink.features.article.SocialShareReceiver;
import fi.fenravo.ink.libs.spnswrapper.builders.InkPushNotificationBuilder;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class AppComponent implements HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent, DiEntryPoint, AudioPlayerEntryPoint, AuthEntryPoint, PlayerEntryPoint, AdEntryPoint, WidgetEntryPoint, AlvoTecReceiver.AlvoTecEntryPoint, AlvoTecMarker, ShareThumbnailProvider.ShareThumbnailProviderDependencies, SocialShareReceiver.ShareReceiverEntryPoint, WebLoadEntryPoint, NotificationEntryPoint, InkPushNotificationBuilder.ServiceKey {
    /** Hilt's ActivityRetainedComponentManager builds each activity's retained component through this. */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // The cast requires the runtime object to be an AppComponent2; any other subclass fails
        // here with ClassCastException.
        return new RetainedComponentImpl.Builder((AppComponent2) this);
    }
}
