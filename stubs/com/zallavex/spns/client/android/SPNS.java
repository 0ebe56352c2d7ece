/*
 * The SPNS push SDK's public client (SPNS), which the sources' Client implements but does not
 * hold: the shared instance (built by SPNSBootstrap from a configuration or the assets' property file),
 * the members Client overrides, and the asynchronous calls the app makes (app.notifications.SpnsNotifications):
 * each edits the registration and runs its synchronization with the push server on the SDK's task manager.
 */
package com.zallavex.spns.client.android;

import android.content.Context;
import android.location.Location;

import java.util.Set;

public abstract class SPNS {
    /** The shared client and the property file it was loaded from (SPNSBootstrap). */
    static SPNS instance;
    static String usedPropertiesFileName;

    /** The optional inbox module's manager; null when the module is not in the app. */
    protected Object inboxManager;

    /** The shared client of the assets' spns.properties. */
    public static synchronized SPNS getInstance(Context context) throws SPNSConfigurationException {
        return new SPNSBootstrap().getInstance(context);
    }

    /** The shared client for the application secret [apiKey], built anew when the configuration changed. */
    public static synchronized SPNS getInstanceAsync(Context context, String apiKey, boolean debug) throws SPNSConfigurationException {
        return new SPNSBootstrap().getInstanceWithConfiguration(context, new SPNSConfiguration(null, apiKey, debug));
    }

    public abstract void enableAutomaticBackgroundLocationReporting();
    public abstract void disableAutomaticBackgroundLocationReporting();
    public abstract void sendLocation(Location location);
    public abstract boolean isLocationEnabled();
    public abstract boolean isAutomaticBackgroundLocationReportingEnabled();
    public abstract Class<?> getGeotagProvider();
    public abstract void setGeotagProvider(Class<?> geotagProvider);
    public abstract void setLocationAccuracy(int locationAccuracy);
    public abstract void setLocationGeotagPrivacy(SPNSGeotagPrivacy geotagPrivacy);
    public abstract void setLocationPrivacyDecimals(int decimals);
    public abstract boolean isPushEnabled();
    public abstract boolean isInAppEnabled();
    public abstract SynchronizationTarget editRegistration();
    public abstract Set<String> getTags();
    public abstract String getRegistrationId();
    public abstract String getDeviceSecret();
    public abstract void getServerTags(TagsCallback callback);
    public abstract Class<?> getNotificationBuilder();
    public abstract void setNotificationBuilder(Class<?> notificationBuilder);
    public abstract void ping();
    public abstract void ping(ConfigUpdateListener listener);
    public abstract void disableQuietTime();
    public abstract void enableQuietTime(QuietTime quietTime);
    public abstract void sendDeliveryStatistics(long id, DeliveryStatisticsEvent event);
    public abstract String getVersionName();
    public abstract int getVersionCode();

    public void setPushEnabledAsync(boolean enabled) {
        SynchronizationTarget edit = editRegistration();
        edit.setEnabled(enabled);
        edit.commitAsync();
    }

    public void updateTagsAsync(Set<String> tags) {
        SynchronizationTarget edit = editRegistration();
        edit.setTags(tags);
        edit.commitAsync();
    }

    public void pingAsync() {
        ping();
    }
}
