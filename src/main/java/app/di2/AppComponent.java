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

/**
 * Entry point interfaces let framework-created classes such as receivers, providers and
 * notification builders reach the graph without constructor injection.
 */
public abstract class AppComponent implements r9.c_2, r9.g_2, t9.a_2, DiEntryPoint, AudioPlayerEntryPoint, AuthEntryPoint, PlayerEntryPoint, AdEntryPoint, WidgetEntryPoint, AlvoTecReceiver.AlvoTecEntryPoint, AlvoTecMarker, ShareThumbnailProvider.ShareThumbnailEntryPoint, SocialShareReceiver.ShareReceiverEntryPoint, WebLoadEntryPoint, NotificationEntryPoint, InkPushNotificationBuilder.BuilderEntryPoint {
}
