/*
 * A single shared instance bundles many small service implementations, and its companion holds
 * static helpers for cache and temp paths, asset streams, locale tags, typefaces, paths and table
 * interpolation. The context-based helpers depend on AppContextProvider already holding a Context,
 * and getTempDirectory fails without one. accept sends a last-known-location request to the
 * location service over one of three binder paths, chosen by the client's reported features.
 * selectModule compares local and remote module versions through the ModuleVersions interface,
 * which this class also implements by delegating to ModuleLoader. Many of the other overrides do
 * nothing or return null, an identity value or fixed defaults.
 */
package app.device2

import analytics.AnalyticsLogger
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.os.RemoteException
import android.system.ErrnoException
import android.system.OsConstants
import android.util.Log
import appcontext.AppContextProvider
import applog.AppLogger
import binder.ServiceProxy
import cache.CachedBitmap
import cache.EventStoreTask
import clock.TimeProvider
import coil.memory.MemoryCache
import com.google.android.gms.internal.location.LocationReceiver
import com.google.android.gms.location.LastLocationRequest
import com.google.android.gms.tasks.Task
import com.google.firebase.components.ComponentRegistrar
import components.ComponentSpec
import continuations.CacheFetchContinuation
import converters.ValueConverter
import crashsettings.CrashSettings
import crashsettings.SettingsJsonTransform
import diagnostics.InstallListener
import factories.NamedComponentFactory
import features.LocationFeatures
import flags.FeatureFlags
import fonts.EventHandler
import fonts.FontFamilySpec
import fonts.FontWeightSpec
import fonts.LongClickHandler
import hashing.StringEncoder
import installer.DiagnosticsCallback
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.Arrays
import java.util.Locale
import javax.net.SocketFactory
import location.LocationCallbackBinder
import location.LocationClient
import location.LocationService
import location.ParcelUtil
import logs.ImageComposables
import logstore.LogStore
import moduleloading.ModuleLoader
import moduleloading.ModuleVersions
import moduleloading.VersionPolicy
import moduleselection.SelectionResult
import naming.DefaultFilenameProvider
import options.Mode
import org.json.JSONObject
import sessions.SessionLimits
import tasks.CompletionSource
import tasks.RemoteAction

class DeviceInfoHelper : DefaultFilenameProvider, EventStoreTask, InstallListener, AnalyticsLogger,
    RemoteAction, LogStore, EventHandler, ValueConverter, DiagnosticsCallback, ModuleVersions,
    VersionPolicy, SettingsJsonTransform, CacheFetchContinuation {

    companion object {
        /**
         * One eagerly created instance, exposed to Java as a static field so callers share it
         * instead of constructing their own.
         */
        @JvmField
        val INSTANCE = DeviceInfoHelper()

        @JvmStatic
        fun getTempDirectory(key: String?): File {
            // The folder is cacheDir/aepsdktmp/<encoded key>; getCacheDirectory returns null when
            // AppContextProvider has no context, and the !! then throws a NullPointerException, so
            // a context must be set before this is called.
            val encoded = StringEncoder.encode(key)
            val path = getCacheDirectory()!!.path + File.separator + "aepsdktmp" + File.separator + encoded
            return File(path)
        }

        @JvmStatic
        fun getRulesZipFile(key: String?): File {
            // Only builds a File handle for rules.zip inside the per-key temp folder; constructing
            // a java.io.File does not create anything on disk.
            return File(getTempDirectory(key).path + File.separator + "rules.zip")
        }

        /**
         * Checks whether the string is null or contains only whitespace.
         */
        @JvmStatic
        fun isBlank(s: String?): Boolean {
            // The trim predicate drops every char up to and including space, so control characters
            // count as blank too; "" and "\t\n" both return true.
            return s == null || s.trim { it <= ' ' }.isEmpty()
        }

        /**
         * Looks the absolute value up in [fromValues] and maps it onto [toValues],
         * interpolating linearly between neighbouring entries and keeping the sign.
         */
        @JvmStatic
        fun lookupAndInterpolate(value: Float, fromValues: FloatArray, toValues: FloatArray): Float {
            val absValue = Math.abs(value)
            val sign = Math.signum(value)
            // binarySearch assumes fromValues is sorted ascending and the same length as toValues;
            // a miss returns -(insertion point) - 1.
            val index = Arrays.binarySearch(fromValues, absValue)
            if (index >= 0) {
                return sign * toValues[index]
            }
            // upper is the insertion point. Example: fromValues [1, 2, 4], toValues [10, 20, 40],
            // value -1.5 gives index -2, so upper 1 and lower 0; the fraction is 0.5, which gives
            // 15, and the sign makes it -15.
            val upper = -(index + 1)
            val lower = upper - 1
            // This branch runs when absValue is above every entry. With the table above, 5 gives
            // upper 3 and lower 2, and 40 / 4 * 5 = 50. Using the signed value keeps the sign
            // without the sign factor, and a last entry of 0 returns 0 to avoid dividing by zero.
            if (lower >= fromValues.size - 1) {
                // Beyond the table: extrapolate with the ratio of the last entry
                val lastFrom = fromValues[fromValues.size - 1]
                val lastTo = toValues[fromValues.size - 1]
                return if (lastFrom == 0f) 0f else lastTo / lastFrom * value
            }
            val startFrom: Float
            val endFrom: Float
            val startTo: Float
            val endTo: Float
            // Below the first entry the segment starts at the origin, so 0.5 with the table above
            // interpolates between (0, 0) and (1, 10) and returns 5.
            if (lower == -1) {
                startFrom = 0f
                endFrom = fromValues[0]
                startTo = 0f
                endTo = toValues[0]
            } else {
                startFrom = fromValues[lower]
                endFrom = fromValues[upper]
                startTo = toValues[lower]
                endTo = toValues[upper]
            }
            // Equal endpoints give fraction 0 to avoid dividing by zero, and the clamp keeps the
            // result between startTo and endTo.
            val fraction = if (startFrom == endFrom) 0f else (absValue - startFrom) / (endFrom - startFrom)
            return sign * ((endTo - startTo) * Math.max(0f, Math.min(1f, fraction)) + startTo)
        }

        @JvmStatic
        fun createTypeface(name: String?, weight: FontWeightSpec, style: Int): Typeface {
            // The shared Typeface.DEFAULT is returned only when LongClickHandler.matches(style, 0)
            // holds, the weight is FontWeightSpec.DEFAULT and no family name is given.
            if (LongClickHandler.matches(style, 0) && weight == FontWeightSpec.DEFAULT && (name == null || name.length == 0)) {
                return Typeface.DEFAULT
            }
            // A null name starts from Typeface.DEFAULT, while an empty non-null name is passed to
            // Typeface.create as it is. Weight and the italic flag are then applied through the
            // three-argument create.
            val base = if (name == null) Typeface.DEFAULT else Typeface.create(name, 0)
            return Typeface.create(base, weight.weight, LongClickHandler.matches(style, 1))
        }

        @JvmStatic
        fun buildDefaultSettings(timeProvider: TimeProvider): CrashSettings {
            // Every value here is a constant, and only the expiry depends on the wall clock:
            // 3,600,000 ms is added to the current time.
            val sessionLimits = SessionLimits(8, 5)
            val featureFlags = FeatureFlags(true, false, false)
            // Default settings expire after one hour
            val expiresAt = System.currentTimeMillis() + 3600000
            return CrashSettings(expiresAt, sessionLimits, featureFlags, 10.0, 1.2, 60)
        }

        /**
         * Finds the entry whose name matches the given text, ignoring case and dashes.
         */
        @JvmStatic
        fun fromName(name: String?): Mode? {
            // Only the input loses its dashes, not the entry names, so "Ab-Cd" becomes "abcd" and
            // matches an entry named ABCD. A null name never equals any entry and ends in null,
            // and the first match in declaration order wins.
            val normalized = name?.lowercase(Locale.ROOT)?.replace("-", "")
            for (entry in Mode.entries) {
                if (normalized == entry.name.lowercase(Locale.ROOT)) {
                    return entry
                }
            }
            return null
        }

        @JvmStatic
        fun getCacheDirectory(): File? {
            // Returns null when no Context has been registered with AppContextProvider.
            val context: Context = AppContextProvider.instance.getContext() ?: return null
            return context.cacheDir
        }

        @JvmStatic
        fun getAsset(fileName: String?): InputStream? {
            val context: Context? = AppContextProvider.instance.getContext()
            // Returns null for a blank name, a missing context, null Resources or AssetManager, or
            // a failed open; each failure after the blank check is logged. The caller owns any
            // returned stream and must close it.
            val blank = isBlank(fileName)
            var stream: InputStream? = null
            if (!blank && context != null) {
                val resources: Resources? = context.resources
                if (resources == null) {
                    ImageComposables.log(
                        "Services", "DeviceInfoService",
                        "Unexpected Null Value (Resources), unable to read (" + fileName + ") from the the assets folder."
                    )
                    return null
                }
                val assets: AssetManager? = resources.assets
                if (assets == null) {
                    ImageComposables.log(
                        "Services", "DeviceInfoService",
                        "Unexpected Null Value (AssetManager), unable to read (" + fileName + ") from the the assets folder."
                    )
                    return null
                }
                try {
                    // isBlank returned false above, so fileName is non-null at this point.
                    stream = assets.open(fileName!!)
                } catch (e: IOException) {
                    ImageComposables.log(
                        "Services", "DeviceInfoService",
                        String.format("Unable to read (%s) from the the assets folder. (%s)", fileName, e)
                    )
                }
            }
            return stream
        }

        @JvmStatic
        fun getLocaleTag(): String {
            val context: Context? = AppContextProvider.instance.getContext()
            var locale: Locale? = null
            if (context != null) {
                val resources: Resources? = context.resources
                if (resources != null) {
                    val configuration: Configuration? = resources.configuration
                    if (configuration != null) {
                        // Takes the first locale of the configuration list, which is the primary
                        // one; with no context, resources or configuration the code falls back to
                        // Locale.US.
                        locale = configuration.locales.get(0)
                    }
                }
            }
            if (locale == null) {
                locale = Locale.US
            }
            val language = locale.language
            val country = locale.country
            // Language "en" and country "US" give "en-US", while a locale without a country gives
            // just "en".
            return if (country.isNotEmpty()) "$language-$country" else language
        }

        @JvmStatic
        fun createLinePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            // Builds an open path holding a single straight segment from the start point to the
            // end point.
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }
    }

    /**
     * Gives every named component a factory that carries its name.
     */
    fun wrapComponents(registrar: ComponentRegistrar): List<ComponentSpec> {
        // Order is kept. Named specs are replaced by a copy whose factory is a
        // NamedComponentFactory wrapping the original spec, and unnamed specs are added unchanged.
        val list = ArrayList<ComponentSpec>()
        @Suppress("UNCHECKED_CAST")
        for (component in registrar.components as List<ComponentSpec>) {
            var spec = component
            val name = spec.name
            if (name != null) {
                val factory = NamedComponentFactory(name, 23, spec)
                spec = ComponentSpec(
                    name,
                    spec.providedInterfaces,
                    spec.dependencies,
                    spec.instantiation,
                    spec.type,
                    factory,
                    spec.publishedEvents
                )
            }
            list.add(spec)
        }
        return list
    }

    override fun logEvent(bundle: Bundle) {
        // The event itself is always dropped; the message appears only when debug logging is
        // enabled for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    override fun clear() {}

    @Throws(RemoteException::class)
    override fun accept(client: Any?, completion: Any?) {
        // Both arguments are cast unchecked, so a wrong type throws ClassCastException before any
        // request is sent.
        val completionSource = completion as CompletionSource
        val locationClient = client as LocationClient
        val request = LastLocationRequest(Long.MAX_VALUE, 0, false, null)
        // Paths are tried in order: receiver-based, then request plus callback binder, then a
        // direct call. The first two complete later through LocationCallbackBinder, which holds
        // completionSource.
        if (locationClient.hasFeature(LocationFeatures.LAST_LOCATION_WITH_RECEIVER)) {
            val service: ServiceProxy = locationClient.getService() as LocationService
            val callback = LocationCallbackBinder(completionSource)
            val receiver = LocationReceiver(4, null, callback, null, null)
            val parcel = service.obtainParcel()
            ParcelUtil.writeParcelable(parcel, request)
            ParcelUtil.writeParcelable(parcel, receiver)
            service.transact(parcel, 90)
        } else if (locationClient.hasFeature(LocationFeatures.LAST_LOCATION_REQUEST)) {
            val service: ServiceProxy = locationClient.getService() as LocationService
            val callback = LocationCallbackBinder(completionSource)
            val parcel = service.obtainParcel()
            ParcelUtil.writeParcelable(parcel, request)
            parcel.writeStrongBinder(callback)
            service.transact(parcel, 82)
        } else {
            val service: ServiceProxy = locationClient.getService() as LocationService
            val parcel = service.transactForResult(service.obtainParcel(), 7)
            // The Location is read before recycle because a recycled parcel cannot be read. The
            // result may be null, and it is set right away.
            val location = ParcelUtil.readParcelable(parcel, Location.CREATOR) as Location?
            parcel.recycle()
            completionSource.setResult(location)
        }
    }

    override fun getText(): String? {
        return null
    }

    /**
     * This cache always misses, and set below discards what it is given.
     */
    override fun get(key: MemoryCache.Key): CachedBitmap? {
        return null
    }

    override fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<*, *>, size: Int) {}

    override fun createNamed(family: FontFamilySpec, weight: FontWeightSpec, style: Int): Typeface {
        // Every family maps to sans-serif; only the weight and style carry through.
        return createTypeface("sans-serif", weight, style)
    }

    override fun trimMemory(level: Int) {}

    override fun buildFromJson(timeProvider: TimeProvider, json: JSONObject): CrashSettings {
        // The JSON is not read; the result is always the constant defaults.
        return buildDefaultSettings(timeProvider)
    }

    override fun onResultReceived(code: Int, data: Serializable?) {
        // Codes without a mapping, including 9, produce an empty message.
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are logged as errors with data cast to Throwable, so non-Throwable data
        // throws ClassCastException; every other code logs at debug level.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
    }

    override fun convert(value: Long): Long {
        return value
    }

    override fun getRemoteVersion(context: Context, moduleId: String, staging: Boolean): Int {
        return ModuleLoader.queryRemoteVersion(context, moduleId, staging)
    }

    override fun writeToLog(timestamp: Long, message: String) {}

    override fun selectModule(context: Context, moduleId: String, versions: ModuleVersions): SelectionResult {
        val result = SelectionResult()
        result.localVersion = versions.getLocalVersion(context, moduleId)
        // The staging flag is true only when no local version exists.
        val remoteVersion = if (result.localVersion != 0) {
            versions.getRemoteVersion(context, moduleId, false)
        } else {
            versions.getRemoteVersion(context, moduleId, true)
        }
        result.remoteVersion = remoteVersion
        val localVersion = result.localVersion
        // Examples: local 3 and remote 5 select 1, local 5 and remote 5 select -1, and both 0
        // select 0.
        if (localVersion == 0 && remoteVersion == 0) {
            result.selection = 0
            return result
        }
        // The local module wins unless the remote one is newer
        result.selection = if (localVersion >= remoteVersion) -1 else 1
        return result
    }

    override fun createDefault(weight: FontWeightSpec, style: Int): Typeface {
        // With no name, the base font is Typeface.DEFAULT.
        return createTypeface(null, weight, style)
    }

    override fun getLocalVersion(context: Context, moduleId: String): Int {
        return ModuleLoader.queryLocalVersion(context, moduleId)
    }

    override fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun then(task: Task<*>): Any? {
        return null
    }

    fun logPriority(code: Int): Int {
        // Only code 7, which onResultReceived names RESULT_IO_EXCEPTION, maps to 6; every other
        // code maps to 3.
        return if (code == 7) 6 else 3
    }
}
