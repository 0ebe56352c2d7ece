/*
 * Sets up the SPNS client and serves its public API. The constructor keeps the application context
 * and loads SpnsPreferences. It validates the given configuration before saving it, tries to load
 * the optional inbox and location modules, and starts a remote configuration refresh through the
 * task manager. It then registers the lifecycle callbacks with both the process lifecycle and the
 * Application. After that, the public methods mostly read or write SpnsPreferences, hand work to
 * the TaskManager or forward to the LocationMonitor, and do nothing or only log when the location
 * module is absent.
 */
package com.zallavex.spns.client.android

import android.app.Application
import android.content.Context
import android.location.Location
import android.util.Log
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.Callable

/**
 * Default [SPNS] implementation. It validates the configuration, refreshes the remote configuration,
 * registers the lifecycle callbacks and handles synchronization, location and quiet time settings.
 */
class Client @Throws(SPNSConfigurationException::class) constructor(
        context: Context,
        spnsConfiguration: SpnsConfiguration
) : SPNS() {

    /**
     * Shared TaskManager; the startup configuration refresh, getServerTags and ping all submit
     * their work through it.
     */
    private val taskManager: TaskManager
    /**
     * Always the application context, so the long-lived client never holds on to an Activity
     * passed in by the caller.
     */
    internal val context: Context
    internal val preferences: SpnsPreferences
    /**
     * Stays null when the location module classes cannot be linked; every location method checks
     * it before use.
     */
    internal var locationMonitor: LocationMonitor? = null
    /**
     * Replaced only by setGeotagProvider and kept in memory, not in preferences, so a new Client
     * does not see a value set on an earlier one.
     */
    private var geotagProvider: Class<*>? = locationMonitor?.getGeotagProvider()

    init {
        // Checked before the debug setting from preferences is applied further down, so this line
        // follows whatever logging flag was already in effect.
        if (LogConfig.LOG_ENABLED) {
            Log.d("SPNS", String.format("SPNS client SDK version: %s", "3.3.3"))
        }
        this.context = context.applicationContext

        // Preferences are loaded before validation because the CloudMessagingClient lookup below
        // needs them.
        preferences = SpnsPreferences.getInstance(this.context)

        // validate configuration
        CloudMessagingClient[context, preferences].validateConfiguration(spnsConfiguration)
        // The configuration is saved only after validateConfiguration returns normally; if it
        // throws, the exception leaves the constructor and nothing is stored.
        preferences.setSpnsConfiguration(spnsConfiguration)

        taskManager = TaskManager.get()

        try {
            // inboxManager is declared in SPNS; if the inbox classes cannot be linked it is not
            // assigned here, and the inbox lifecycle callback below is registered only when it is
            // non-null.
            inboxManager = InboxModule.instance.inboxManager(context)
        } catch (e: NoClassDefFoundError) {
            // SPNS Inbox is an optional module, so this may not be present in application.
            if (LogConfig.LOG_ENABLED) {
                Log.d("SPNS", "Inbox module is not available")
            }
        }

        try {
            locationMonitor = LocationMonitor[context]
        } catch (e: NoClassDefFoundError) {
            // SPNS Location is an optional module, so this may not be present in application.
            if (LogConfig.LOG_ENABLED) {
                Log.d("SPNS", "Location module is not available", e)
            }
        }

        // set debug
        LogConfig.LOG_ENABLED = preferences.isDebugEnabled()

        // log registrationId at startup
        if (LogConfig.LOG_ENABLED && preferences.getRegistrationId() != null) {
            Log.d(
                    "SPNS",
                    String.format("Google Cloud Messaging registration ID: %s", preferences.getRegistrationId())
            )
        }

        // refresh remote configuration
        val updateConfigCallback = RemoteConfigurationAction(this, RemoteConfigurationAction.Type.ENABLE_LOCATION_MONITORING)
        // Both actions go to the task manager with no ConfigUpdateListener, so, unlike
        // ping(listener), no caller is told when this startup refresh finishes.
        val alwaysRunCallback = RemoteConfigurationAction(this, RemoteConfigurationAction.Type.IS_LOCATION_UPDATES_ENABLED)
        taskManager.executeTaskConditionallyAfterConfigUpdate(context, preferences, updateConfigCallback, alwaysRunCallback, null)

        val callbackManager = SPNSLifecycleCallbackManager.get()

        // register lifecycle callbacks
        callbackManager.addSPNSLifecycleCallback(ModuleLifecycleCallback(2))

        callbackManager.addSPNSLifecycleCallback(ModuleLifecycleCallback(0))

        if (inboxManager != null) {
            callbackManager.addSPNSLifecycleCallback(ModuleLifecycleCallback(1))
        }

        // The location callback gets the same LocationMonitor instance that the public location
        // methods use.
        locationMonitor?.let { locationMonitor ->
            callbackManager.addSPNSLifecycleCallback(LocationLifecycleCallback(locationMonitor))
        }

        // Lifecycle observers must be added on the main thread, so the call is posted there and
        // may run after the constructor returns. The activity callbacks are removed before being
        // added so that building a second Client does not register the same manager twice with the
        // Application, which would deliver each activity event twice.
        Handler(Looper.getMainLooper()).post { ProcessLifecycleOwner.get().lifecycle.addObserver(callbackManager) }
        (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(callbackManager)
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(callbackManager)
    }

    /**
     * The preference is saved even without a location module. The let block yields Unit when
     * monitoring was started and null when locationMonitor is null, and also() uses that null to
     * log that location is unavailable.
     */
    override fun enableAutomaticBackgroundLocationReporting() {
        preferences.setAutomaticLocationUpdatesEnabled(true)
        (locationMonitor?.let { locationMonitor ->
            locationMonitor.startLocationMonitoring(context)
            Unit
        }).also {
            if (it == null && LogConfig.LOG_ENABLED) {
                Log.i("SPNS", "Location sending is not available")
            }
        }
    }

    /**
     * Turning reporting off also asks the server to clear the stored user location; without a
     * location module only the preference changes.
     */
    override fun disableAutomaticBackgroundLocationReporting() {
        preferences.setAutomaticLocationUpdatesEnabled(false)
        locationMonitor?.let { locationMonitor ->
            locationMonitor.stopLocationMonitoring(context)
            locationMonitor.clearUserLocationOnServer(context)
        }
    }

    /**
     * Uses the same Unit-or-null pattern as enableAutomaticBackgroundLocationReporting: when the
     * module is missing, the location is dropped with a log line.
     */
    override fun sendLocation(location: Location) {
        (locationMonitor?.let { locationMonitor ->
            locationMonitor.sendLocationUpdate(context, location)
            Unit
        }).also {
            if (it == null && LogConfig.LOG_ENABLED) {
                Log.i("SPNS", "Location sending is not available")
            }
        }
    }

    /**
     * Reads the stored flag only; it says nothing about whether the location module is present.
     */
    override fun isLocationEnabled(): Boolean {
        return preferences.isLocationSendingEnabled()
    }

    override fun isAutomaticBackgroundLocationReportingEnabled(): Boolean {
        return preferences.getAutomaticLocationUpdatesEnabled()
    }

    /**
     * Gets the custom implementation of [GeotagProvider] if set
     *
     * @return custom geotag provider or null if not set
     */
    override fun getGeotagProvider(): Class<*>? {
        return geotagProvider
    }

    override fun setGeotagProvider(geotagProvider: Class<*>?) {
        this.geotagProvider = geotagProvider
    }

    /**
     * This setter and the next two do nothing when the location module is absent.
     */
    override fun setLocationAccuracy(locationAccuracy: Int) {
        locationMonitor?.setLocationAccuracy(locationAccuracy)
    }

    override fun setLocationGeotagPrivacy(geotagPrivacy: SPNSGeotagPrivacy) {
        locationMonitor?.setLocationGeotagPrivacy(geotagPrivacy)
    }

    override fun setLocationPrivacyDecimals(decimals: Int) {
        locationMonitor?.setLocationPrivacyDecimals(decimals)
    }

    override fun isPushEnabled(): Boolean {
        return preferences.isPushEnabled()
    }

    override fun isInAppEnabled(): Boolean {
        return preferences.isInAppEnabled()
    }

    /**
     * Each call returns a new SynchronizationState over the same preferences.
     */
    override fun editRegistration(): SynchronizationTarget {
        return SynchronizationState(context, preferences)
    }

    override fun getTags(): Set<String?>? {
        return preferences.getTags()
    }

    override fun getRegistrationId(): String? {
        return preferences.getRegistrationId()
    }

    override fun getDeviceSecret(): String? {
        return preferences.getDeviceSecret()
    }

    override fun getServerTags(callback: TagsCallback?) {
        // A configuration error ends the call silently; otherwise the callback receives the tags.
        val sync: TagsSyncRequest = try {
            TagsSyncRequest(context, preferences)
        } catch (ex: SPNSConfigurationException) {
            return
        }
        // The request runs on the task manager without an ErrorCallback. A result that is not a
        // Set never reaches the callback. Each element is converted with toString, so a result of
        // {"a", null} arrives as {"a", "null"}.
        taskManager.executeTask(Callable { (sync.call() as? Set<*>)?.let { tags -> callback?.onTags(tags.map { it.toString() }.toSet()) } }, null)
    }

    override fun getNotificationBuilder(): Class<*>? {
        return preferences.getPushNotificationBuilder()
    }

    /**
     * Behaves like ping with a listener, except that nobody is notified when the configuration
     * update finishes.
     */
    override fun ping() {
        ping(null)
    }

    override fun ping(listener: ConfigUpdateListener?) {
        val pingCallable = RemoteConfigurationAction(this, RemoteConfigurationAction.Type.SEND_UNSENT_DATA)
        val alwaysRunCallback = AlwaysTrueAction.ALWAYS_TRUE_FIRST
        taskManager.executeTaskConditionallyAfterConfigUpdate(context, preferences, pingCallable, alwaysRunCallback, listener)
    }

    override fun setNotificationBuilder(notificationBuilder: Class<*>?) {
        // The generic cast is not checked at runtime, so callers must pass a
        // PushNotificationBuilder subclass or null themselves.
        @Suppress("UNCHECKED_CAST")
        preferences.setPushNotificationBuilder(notificationBuilder as Class<out PushNotificationBuilder>?)
    }

    override fun disableQuietTime() {
        preferences.disableQuietTime()
    }

    override fun enableQuietTime(quietTime: QuietTime?) {
        // A null argument logs a warning and returns early, so any quiet time already saved stays
        // in effect; disableQuietTime is the way to clear it.
        val building: QuietTime = quietTime?.let { it } ?: run {
            if (LogConfig.LOG_ENABLED) {
                Log.w("SPNS", "The quiet time argument is null, not enabling quiet time.")
            }
            return
        }
        preferences.setQuietTime(building)
    }

    override fun sendDeliveryStatistics(id: Long, event: DeliveryStatisticsEvent) {
        DeliveryStatisticsScheduler.INSTANCE.recordDeliveryEvent(context, preferences, id, event)
    }

    override fun getVersionName(): String {
        return "3.3.3"
    }

    override fun getVersionCode(): Int {
        return 69
    }
}
