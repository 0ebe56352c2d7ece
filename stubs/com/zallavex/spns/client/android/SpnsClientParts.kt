/*
 * The SPNS push SDK's client parts that the sources' Client calls but does not hold, written from
 * its calls: the task manager (one background thread: a task after the remote configuration is
 * refreshed, or on its own), the callbacks, the activity lifecycle callback manager, the tags request,
 * the optional location module (LocationMonitor: Play services' fused location updates, each sent to the
 * push server with LocationChangedApiCall) and the optional inbox module, which is not rebuilt (it has
 * no manager, so the client adds no inbox callbacks).
 */
package com.zallavex.spns.client.android

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

interface ErrorCallback {
    fun onError(e: Throwable)
}

/** Told when a refresh of the remote configuration ends. */
abstract class ConfigUpdateListener {
    abstract fun onConfigUpdated()
    abstract fun onConfigUpdateFailed(throwable: Throwable?)
}

fun interface TagsCallback {
    fun onTags(tags: Set<String>)
}

class TaskManager private constructor() {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "SPNS tasks") }

    /** Runs [task] in the background; a failure goes to [callback]. */
    fun executeTask(task: Callable<*>, callback: ErrorCallback?): Future<*> = executor.submit {
        try {
            task.call()
        } catch (e: Exception) {
            if (LogConfig.LOG_ENABLED) Log.e("SPNS", "SPNS task failed", e)
            callback?.onError(e)
        }
    }

    /**
     * Refreshes the remote configuration, tells [listener], then runs [task] when [condition] answers
     * true (a failed refresh keeps the stored configuration).
     */
    fun executeTaskConditionallyAfterConfigUpdate(
        context: Context, preferences: PushPreferences, task: () -> Any?, condition: () -> Any?, listener: ConfigUpdateListener?,
    ): Future<*> {
        // The sources' ConfigUpdateCallback submits the task once the refresh has ended.
        val afterUpdate = ConfigUpdateCallback(this, Callable(task), { condition() == true }, null)
        return executeTask(Callable {
            try {
                ConfigurationDownloader(context, preferences).call()
                listener?.onConfigUpdated()
                afterUpdate.onConfigUpdated()
            } catch (e: SPNSException) {
                listener?.onConfigUpdateFailed(e)
                afterUpdate.onConfigUpdateFailed(e)
            }
        }, null)
    }

    companion object {
        private val instance = TaskManager()
        @JvmStatic fun get(): TaskManager = instance
    }
}

/** Hands each activity event to the SDK's module callbacks; it lives with the process. */
class SPNSLifecycleCallbackManager private constructor() : ActivityLifecycleAdapter(), DefaultLifecycleObserver {
    private val callbacks = java.util.concurrent.CopyOnWriteArrayList<ActivityLifecycleAdapter>()

    fun addSPNSLifecycleCallback(callback: ActivityLifecycleAdapter) {
        // One callback of each kind: a new client replaces the old one's.
        callbacks.removeAll { it.javaClass == callback.javaClass && it.sameKind(callback) }
        callbacks += callback
    }

    private fun ActivityLifecycleAdapter.sameKind(other: ActivityLifecycleAdapter) =
        this !is SPNSActivityLifecycleCallbacks || kind == (other as SPNSActivityLifecycleCallbacks).kind

    private fun dispatch(activity: Activity, dispatcher: ActivityCallbackDispatcher) =
        callbacks.forEach { dispatcher.dispatch(activity, it) }

    override fun onActivityStarted(activity: Activity) = dispatch(activity, DeliveryStatisticsScheduler.START_DISPATCHER)
    override fun onActivityResumed(activity: Activity) = dispatch(activity, DeliveryStatisticsScheduler(7))
    override fun onActivityStopped(activity: Activity) = dispatch(activity, DeliveryStatisticsScheduler(8))

    companion object {
        private val instance = SPNSLifecycleCallbackManager()
        @JvmStatic fun get(): SPNSLifecycleCallbackManager = instance
    }
}

/** The SDK's module callbacks: 0 delivery statistics, 1 inbox, 2 ping. */
internal typealias ModuleLifecycleCallback = SPNSActivityLifecycleCallbacks

/** Starts location monitoring again when an activity starts while automatic reporting is on. */
class LocationLifecycleCallback(private val locationMonitor: LocationMonitor) : ActivityLifecycleAdapter() {
    override fun onActivityStarted(activity: Activity) {
        if (SpnsPreferences.getInstance(activity.applicationContext).getAutomaticLocationUpdatesEnabled()) {
            locationMonitor.startLocationMonitoring(activity.applicationContext)
        }
    }
}

/** The optional inbox module, not rebuilt: it has no manager. */
class InboxModule private constructor() {
    fun inboxManager(context: Context): Any? = null

    companion object {
        @JvmStatic val instance = InboxModule()
    }
}

/** How exactly a location is sent: whole coordinates, or rounded to the privacy decimals. */
enum class SPNSGeotagPrivacy { EXACT, ROUNDED }

/** The geocoded place of a location, as LocationChangedApiCall sends it. */
data class SPNSGeotags(
    val countryCode: String?, val location1: String?, val location2: String?,
    val location3: String?, val location4: String?, val postalCode: String?,
)

class SPNSLocation(private val location: Location?, private val geotags: SPNSGeotags?) {
    fun getLocation(): Location? = location
    fun getGeotags(): SPNSGeotags? = geotags
}

/** The location module: fused location updates to the push server, while location sending is allowed. */
class LocationMonitor private constructor(context: Context) {
    private val preferences = DeliveryStatisticsScheduler.INSTANCE.getPreferences(context)
    private var geotagPrivacy = SPNSGeotagPrivacy.EXACT
    private var privacyDecimals = 2

    fun getGeotagProvider(): Class<*>? = null

    fun startLocationMonitoring(context: Context) {
        TaskManager.get().executeTask(LocationUpdatesTask(context, preferences, true), null)
    }

    fun stopLocationMonitoring(context: Context) {
        TaskManager.get().executeTask(LocationUpdatesTask(context, preferences, false), null)
    }

    fun clearUserLocationOnServer(context: Context) {
        TaskManager.get().executeTask(ConfigurationRequest(context, preferences), null)
    }

    fun sendLocationUpdate(context: Context, location: Location) {
        if (!preferences.isLocationSendingEnabled()) return
        val sent = Location(location)
        if (geotagPrivacy == SPNSGeotagPrivacy.ROUNDED) {
            sent.latitude = BigDecimal(location.latitude).setScale(privacyDecimals, RoundingMode.HALF_UP).toDouble()
            sent.longitude = BigDecimal(location.longitude).setScale(privacyDecimals, RoundingMode.HALF_UP).toDouble()
        }
        TaskManager.get().executeTask(LocationChangedApiCall(context, preferences, SPNSLocation(sent, null)), null)
    }

    fun setLocationAccuracy(locationAccuracy: Int) {
        preferences.putInt("locationAccuracy", locationAccuracy)
        preferences.apply()
    }

    fun setLocationGeotagPrivacy(geotagPrivacy: SPNSGeotagPrivacy) {
        this.geotagPrivacy = geotagPrivacy
    }

    fun setLocationPrivacyDecimals(decimals: Int) {
        privacyDecimals = decimals
    }

    companion object {
        private var instance: LocationMonitor? = null

        @JvmStatic @Synchronized
        fun getInstance(context: Context): LocationMonitor =
            instance ?: LocationMonitor(context.applicationContext).also { instance = it }

        operator fun get(context: Context): LocationMonitor = getInstance(context)
    }
}

/** The location module's base task (LocationRequestBase) under the name its pending-intent provider gives it. */
typealias LocationBase = LocationRequestBase

/**
 * Starts or stops the fused location updates to the location receiver, with the base task's priority,
 * intervals and displacement; updates start only with a location permission and location sending allowed.
 */
class LocationUpdatesTask(context: Context, preferences: LocationPreferences, private val start: Boolean) :
    LocationPendingIntentProvider(context, preferences) {
    override val name: String get() = if (start) "Start location updates" else "Stop location updates"

    @SuppressLint("MissingPermission")
    override fun call(): Any? {
        val client = LocationServices.getFusedLocationProviderClient(context)
        if (!start) return client.removeLocationUpdates(getPendingIntent())
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkCallingOrSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted || !preferences.isLocationSendingEnabled()) {
            if (LogConfig.LOG_ENABLED) Log.i("SPNS", "Location monitoring is not allowed")
            return null
        }
        val request = LocationRequest.Builder(priority, longIntervalMillis)
            .setMinUpdateIntervalMillis(fastestIntervalMillis)
            .setMinUpdateDistanceMeters(smallestDisplacementMeters)
            .build()
        return client.requestLocationUpdates(request, getPendingIntent())
    }
}

/** The location module's receiver of fused location updates (declared in the manifest). */
class SPNSGoogleLocationHandlerBroadcastReceiver : LocationUpdateReceiver()

/** Reads the device's tags as the push server holds them; it changes no registration data. */
class TagsSyncRequest(context: Context, preferences: SpnsPreferences) : SyncRequestTask(context, preferences) {
    override val name: String get() = "Tags synchronization"

    override val requestMethod: String get() = "GET"

    override fun getResultForSuccess(responseBody: String): Any? {
        val tags = JSONObject(responseBody).optJSONArray("tags") ?: return emptySet<String>()
        return (0 until tags.length()).map { tags.getString(it) }.toSet()
    }
}
