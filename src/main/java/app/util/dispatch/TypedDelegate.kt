/*
 * Bundles many unrelated callback roles into one delegate that does its work on a single stored
 * `state` object, with `kind` choosing default states and the branch in `accept`. Each method
 * casts `state` to the one type it needs without checking, so an instance only supports the
 * methods that match the state it was built with; any other call throws ClassCastException. The
 * roles cover a multimap over an OpenHashMap, HTTP connection stream helpers, moving legacy v4
 * preferences into named data-store collections, reading and parsing a cached settings file,
 * binder transactions for telemetry and location, view-tree and layout edge helpers,
 * text-selection drags, lock forwarding, and routing one event through rule engines to listeners
 * and extensions.
 */
package app.util.dispatch

import android.app.PendingIntent
import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import app.analytics.AnalyticsBridgeImpl
import app.async.PendingResult
import app.check.Checks
import app.collection.OpenHashMap
import app.collection.OpenHashSet
import app.core.ServiceHolder
import app.crash.AppExceptionLogger
import app.crash.common.StreamUtils
import app.dispatch2.TaskRunnable
import app.dispatch2.TypedCallback
import app.dispatch2.TypedRunnable
import app.display.DisplayConsumer
import app.display.ListenerNotifier
import app.events.CollectingFilter
import app.events.EventHubCore
import app.events.EventListenerFilter
import app.events.ExtensionContainer
import app.geo.LastLocationRequest
import app.gms.api.ConnectionHandle
import app.gms.api.ConnectionProxy
import app.gms.location.LocationClient
import app.gms.location.LocationListenerBinder
import app.gms.location.LocationServiceProxy
import app.gms.location.ParcelWriter
import app.gms.location.StatusCallbackBinder
import app.gms.location.features.AvailabilityListener
import app.gms.location.features.LocationFeatures
import app.gms.telemetry.TelemetryClient
import app.gms.telemetry.TelemetryServiceProxy
import app.kcollections.CollectionOps
import app.kcollections.DequeList
import app.lazycell.LazyCell
import app.lazyfactory.LazyFactory
import app.lifecycle.Releasable
import app.locks.LockHandle
import app.logging.Logger
import app.migration.V4Databases
import app.migration.V4PreferencesProvider
import app.net.HttpEndpoint
import app.net.ServerAddress
import app.net.route.ConnectionPlan
import app.net.route.ConnectionPlanner
import app.net.route.DefaultConnectionPlanner
import app.net.route.PooledConnection
import app.ordinal.Ordinals
import app.persist.EventContext
import app.provider.ServiceProvider
import app.reflect.annotations.AnnotationList
import app.reflect.descriptors.DeclarationOwner
import app.reflect.descriptors.DeclarationVisibility
import app.reflect.descriptors.DescriptorCopyBuilder
import app.reflect.descriptors.FunctionDescriptorBase
import app.reflect.descriptors.TypeSubstitutionSpec
import app.reflect.modality.ModalitySpec
import app.reflect.names.DeclarationName
import app.reflect.scopes.ScopeCallback
import app.reflect.stubs.DescriptorStub
import app.reflect.types.KotlinTypeRef
import app.rules.RuleProcessor
import app.serial.DescriptorKey
import app.serial.json.JsonFormatKey
import app.settings.SettingsSnapshot
import app.settings.SettingsTransform
import app.store.StoreBundle
import app.support.SupportBundle
import app.tasks.CompletionListener
import app.tasks.FailureListener
import app.tasks.SuccessListener
import app.tasks.TaskCallback
import app.tasks.TaskContinuation
import app.tasks.TaskSource
import app.time.TimeSource
import app.ui.lambdas.SelectionManager
import app.ui.lambdas.SelectionMode
import app.ui.lambdas.SelectionObserver
import app.viewjson.ViewStateJson
import app.viewstate.ChildStateCallback
import app.viewstate.ViewStateProcessor
import app.viewwalk.TreeWalker
import com.adobe.marketing.mobile.o_2
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.internal.location.zzee
import com.google.android.gms.internal.location.zzei
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.tasks.Task
import com.google.crypto.tink.shaded.protobuf.o0_2
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.UnknownServiceException
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.locks.Lock

class TypedDelegate : BoundsCallback, AppExceptionLogger, SelectionObserver, Releasable, DisplayConsumer, TaskContinuation, ViewStateProcessor, LockHandle, SuccessListener, ScopeCallback, FailureListener, DescriptorCopyBuilder, ListenerNotifier, CompletionListener, TaskCallback, ConnectionPlanner {

    /**
     * Picks the default state in the single-argument constructor and the branch in `accept`: 5
     * takes the telemetry path and any other value the location path. The typed constructors set
     * it themselves: 16 for the settings file, 19 for a lock, 14 for an edit text.
     */
    @JvmField
    val kind: Int
    /**
     * The one object every method works on; its runtime type must match the method called, because
     * each method casts it unchecked.
     */
    @JvmField
    val state: Any?

    constructor(kind: Int, state: Any?) {

        // Stores both as given with no validation, so the caller must pair `kind` and `state` with
        // the methods it will use.
        this.kind = kind; this.state = state

    }

    constructor(kind: Int) {

        this.kind = kind
        // Builds a fresh default state for the kind. 8 gives the lazily created v4 preferences
        // used by the migration methods, 9 a two-slot position buffer for `viewState`, 10 a
        // copy-on-write list, 11 a concurrent map for `getCached`, and 21 an empty OpenHashMap for
        // `add`, `remove` and `removeScope`. Any other kind gets a SupportBundle on API 28 and
        // above, or a StoreBundle below that.
        state = when (kind) {
            8 -> LazyFactory.create(V4PreferencesProvider.INSTANCE)
            // Two slots because `getLocationOnScreen` writes x then y; the same array is reused by
            // every `viewState` call instead of being reallocated.
            9 -> IntArray(2)
            10 -> CopyOnWriteArrayList<Any?>()
            11 -> ConcurrentHashMap<Any, Any>(16)
            21 -> OpenHashMap()
            else -> if (Build.VERSION.SDK_INT >= 28) SupportBundle() else StoreBundle()
        }

    }

    /**
     * Resolves the settings JSON file inside the holder's directory; `readCachedSettings` reads it
     * later. The directory is cast to File, so the holder must supply one.
     */
    constructor(holder: ServiceHolder) { kind = 16; state = File(holder.directory as File, "com.crashlytics.settings.json") }

    /**
     * `lock` and `unlock` forward to this lock.
     */
    constructor(lock: Lock) { this.kind = 19; this.state = lock }

    /**
     * The null check runs before wrapping, so a null EditText fails here with the given message
     * rather than later inside the wrapper.
     */
    constructor(text: EditText?) { this.kind = 14; Checks.notNull(text, "editText cannot be null"); this.state = F1_2(text) }

    /**
     * Returns a JSON snapshot of the view's screen position and size, and all zeros for a null
     * view. For example, a 200x50 view at screen point (30, 400) gives `create(30, 400, 200, 50)`.
     */
    override fun viewState(view: View?): JSONObject {
        if (view == null) {
            return ViewStateJson.create(0, 0, 0, 0)
        }

        val mWidth = view.width
        val mHeight = view.height

        // Requires the kind 9 state; the array is overwritten in place on each call.
        val pos = state as IntArray
        view.getLocationOnScreen(pos)

        return ViewStateJson.create(pos[0], pos[1], mWidth, mHeight)
    }

    /**
     * Ignores the owner and returns `this`. Every setter of this builder behaves the same way and
     * records nothing, so chained calls have no effect and `build` returns the stored stub
     * unchanged.
     */
    override fun setOwner(owner: DeclarationOwner): DescriptorCopyBuilder {
        return this
    }

    override fun setVisibility(visibility: DeclarationVisibility): DescriptorCopyBuilder {
        return this
    }

    override fun setSignatureChange(): DescriptorCopyBuilder {
        return this
    }

    /**
     * Forwards to the DefaultConnectionPlanner held in state, as do `plan`, `hasNext`,
     * `isCanceled`, `sameHostAndPort` and `address`.
     */
    override fun deferredPlans(): DequeList {
        val oh = state as DefaultConnectionPlanner
        return oh.deferredPlans
    }

    /**
     * Visits each direct child of a ViewGroup through the TreeWalker passed as `adapterLookup`,
     * handing this delegate back so the walker can recurse through it; null and non-group views
     * are skipped. With `sortViewsByZ`, children are bucketed by z and the buckets are visited in
     * ascending z. For example, z values [2, 0, 2] visit child 1, then child 0, then child 2.
     */
    override fun iterateChildren(
        view: View?,
        transitionObject: JSONObject?,
        adapterLookup: ChildStateCallback?,
        sortViewsByZ: Boolean,
        onlyVisibility: Boolean
    ) {

        if (view is ViewGroup) {
            val vg = view
            if (sortViewsByZ) {
                // A HashMap keeps no key order, so the keys are sorted separately below; each list
                // keeps child index order, which settles ties in z.
                val viewsGroupByZ: MutableMap<Float, ArrayList<View>> = HashMap()
                for (i in 0 until vg.childCount) {
                    val child = vg.getChildAt(i)
                    val z = child.z
                    var groupOfZ = viewsGroupByZ[z]

                    if (groupOfZ == null) {
                        groupOfZ = ArrayList()
                        viewsGroupByZ[z] = groupOfZ
                    }

                    groupOfZ.add(child)
                }
                val keys: MutableList<Float> = ArrayList(viewsGroupByZ.keys)
                // Float natural order puts lower z first.
                Collections.sort(keys)
                for (key in keys) {
                    // Non-null because every key was taken from this map.
                    val groupOfZ: List<View> = viewsGroupByZ[key]!!

                    for (child in groupOfZ) {
                        (adapterLookup as TreeWalker).visitChild(child, this, transitionObject, onlyVisibility)
                    }
                }

            } else {
                // Without sorting, children are visited in index order.
                for (i in 0 until vg.childCount) {
                    val child = vg.getChildAt(i)
                    (adapterLookup as TreeWalker).visitChild(child, this, transitionObject, onlyVisibility)
                }
            }
        }
    }

    /**
     * IOException from the planner propagates unchanged to the caller.
     */
    @Throws(IOException::class)
    override fun plan(): ConnectionPlan {
        return (state as DefaultConnectionPlanner).plan()
    }

    /**
     * Nothing happens at drag end; the selection set by `onStart` and `onDrag` stays as it is.
     */
    override fun onDragDone() {

    }

    override fun setName(name: DeclarationName): DescriptorCopyBuilder {
        return this
    }

    /**
     * The failed connection is passed along so the planner itself decides whether another route
     * remains.
     */
    override fun hasNext(failedConnection: PooledConnection?): Boolean {
        return (state as DefaultConnectionPlanner).hasNext(failedConnection)
    }

    /**
     * Requires a ListLayoutManager state, as do `parentStart` and `parentEnd`.
     */
    override fun childAt(position: Int): View? { return (state as ListLayoutManager).childAtIndex(position) }

    override fun setModality(modality: ModalitySpec?): DescriptorCopyBuilder {
        return this
    }

    /**
     * Forwards the bundle to the analytics bridge under fixed origin and event-name strings; a
     * null bundle is passed through as is.
     */
    override fun logAppException(bundle: Bundle?) {
        (state as AnalyticsBridgeImpl).logEvent("clx", "_ae", bundle)
    }

    /**
     * Acts only when `task.m()` returns false. In that case the value from `task.j()` must be
     * non-null and is set as the TaskSource's exception; otherwise the source is left untouched
     * here.
     */
    override fun onComplete(task: Task<*>) {
        if (!task.m()) {
            val exception = task.j()
            // Throws NullPointerException here rather than passing null into `setException`.
            Objects.requireNonNull(exception)
            (state as TaskSource).setException(exception)
        }
    }

    /**
     * Returns the right edge including the decoration inset and right margin. For example, right
     * 300, inset 4 and margin 8 give 312.
     */
    override fun childEnd(child: View): Int {
        val lp = child.layoutParams as ListLayoutParams
        return child.right + lp.decorInsets.right + lp.rightMargin
    }

    override fun setSubstitution(substitution: TypeSubstitutionSpec?): DescriptorCopyBuilder {
        return this
    }

    override fun setPreserveSourceElement(): DescriptorCopyBuilder {
        return this
    }

    /**
     * Multimap insert. The first value for a key is stored bare; a second, distinct value turns
     * the entry into an OpenHashSet holding both, and later values join that set. Adding the same
     * instance again leaves the entry unchanged, and null values are not rejected.
     */
    fun add(key: Any?, value: Any?) {
        val this_ = state as OpenHashMap
        // A negative index means the key is absent, and its bitwise inverse is the free slot to
        // fill.
        var index = this_.findInsertIndex(key)
        val isExpunged = index < 0
        val oldValue = if (isExpunged) null else this_.values[index]
        var newValue = value
        if (oldValue != null) {
            if (oldValue !is OpenHashSet) {
                // Identity comparison, so an equal but different object still promotes the entry
                // to a set.
                if (oldValue !== value) {
                    val sbk = OpenHashSet()
                    sbk.add(oldValue)
                    sbk.add(value)
                    newValue = sbk
                } else {
                    newValue = oldValue
                }
            } else {
                oldValue.add(value)
                newValue = oldValue
            }
        }
        if (isExpunged) {
            // `inv` turns an absent marker such as -6 back into slot 5.
            index = index.inv()
            this_.keys[index] = key
            this_.values[index] = newValue
        } else {
            this_.values[index] = newValue
        }
    }

    /**
     * Closes the response stream and the error stream before disconnecting. Each close is guarded,
     * so a failure is only logged and never stops the later steps.
     */
    fun disconnect() {

        // Getting a stream can itself fail. The helpers then return null, and null streams are
        // skipped below.
        val inputStream = inputStream()
        val errorStream = errorStream()

        if (inputStream != null) {
            try {
                inputStream.close()
            } catch (e: Throwable) {
                Logger.warn("Services", "G", String.format("Could not close the input stream. (%s)", e))
            }
        }

        if (errorStream != null) {
            try {
                errorStream.close()
            } catch (e: Throwable) {
                Logger.warn("Services", "G", String.format("Could not close the error stream. (%s)", e))
            }
        }
        (state as HttpURLConnection).disconnect()
    }

    /**
     * Two-level lookup. The descriptor selects an inner map in the concurrent state map, then the
     * format key selects the value; a missing level at either step returns null.
     */
    fun getCached(descriptor: DescriptorKey, cn: JsonFormatKey?): Any? {
        val cache = (state as ConcurrentHashMap<Any, Any>)[descriptor] as Map<Any?, Any?>?
        val st = if (cache == null) null else cache[cn]
        return if (st == null) null else st
    }

    /**
     * Any throwable is logged and turned into null, so callers never see an exception from here.
     */
    fun errorStream(): InputStream? {
        try {
            return (state as HttpURLConnection).errorStream
        } catch (e: Throwable) {
            Logger.warn("Services", "G", String.format("Could not get the input stream. (%s)", e))
            return null
        }

    }

    /**
     * UnknownServiceException, thrown when the protocol supports no input, gets its own log
     * message. Any other failure is logged too, and both return null.
     */
    fun inputStream(): InputStream? {
        try {
            return (state as HttpURLConnection).inputStream
        } catch (e: UnknownServiceException) {
            Logger.warn("Services", "G", String.format("Could not get the input stream, protocol does not support input. (%s)", e))
            return null
        } catch (e: Throwable) {
            Logger.warn("Services", "G", String.format("Could not get the input stream. (%s)", e))
            return null
        }
    }

    /**
     * Returns -1 on failure. HttpURLConnection also returns -1 when no valid status code is found,
     * so callers cannot tell the two cases apart.
     */
    fun responseCode(): Int {
        try {
            return (state as HttpURLConnection).responseCode
        } catch (e: Throwable) {
            Logger.warn("Services", "G", String.format("Could not get response code. (%s)", e))
            return -1
        }
    }


    /**
     * Returns null on failure and also when the connection reports no message.
     */
    fun responseMessage(): String? {
        try {
            return (state as HttpURLConnection).responseMessage
        } catch (e: Throwable) {
            Logger.warn("Services", "G", String.format("Could not get the response message. (%s)", e))
            return null
        }
    }


    /**
     * Moves legacy v4 preference values into the named data-store collections, then removes them
     * from the old preferences. The full migration runs only when the install-date key exists;
     * otherwise only configuration is migrated, and only if a privacy status is present. In every
     * case it then moves a visitor id from the identity store to the analytics store when the
     * identity store still holds one.
     */
    fun migrate() {
        val oldSerializer = state as LazyCell
        // A missing preference file is only logged here; the checks below treat null as nothing to
        // migrate.
        if (oldSerializer.value as SharedPreferences? == null) {
            Logger.debug("MobileCore", "MobileCore/V4Migrator", "%s (v4 shared preferences), failed to migrate v4 storage", "Unexpected Null Value")
        }

        // The value is read again for the branch below: a null or install-date-less file takes the
        // configuration-only path.
        val v4Preferences = oldSerializer.value as SharedPreferences?

        if (v4Preferences == null || !v4Preferences.contains("ADMS_InstallDate")) {
            if (v4Preferences != null && v4Preferences.contains("PrivacyStatus")) {

                Logger.debug("MobileCore", "MobileCore/V4Migrator", "Migrating Adobe SDK v4 Configuration SharedPreferences for use with AEP SDK.")
                migrateConfiguration()
                Logger.debug("MobileCore", "MobileCore/V4Migrator", "Full migration of v4 Configuration SharedPreferences successful.")
            }
        } else {
            Logger.debug("MobileCore", "MobileCore/V4Migrator", "Migrating Adobe SDK v4 SharedPreferences for use with AEP SDK.")

            val mobileServicesPreferences: SharedPreferences = v4Preferences
            val mobileServicesEditor = mobileServicesPreferences.edit()

            val dataStore = ServiceProvider.shared.dataStoreService as StoreBundle
            // The `!!` makes a missing collection throw; each later `getNamedCollection` call in
            // this branch relies on the data store returning one.
            var svcst = dataStore.getNamedCollection("ADBMobileServices")!!

            // Defaults to 0 when the key is absent, and the guard below then skips the write.
            val installDate = mobileServicesPreferences.getLong("ADMS_InstallDate", 0L)
            // The stored value is divided by 1000 before writing, so 12345000 becomes 12345.
            if (installDate > 0L) {
                (svcst.editor as SharedPreferences.Editor).putLong("ADMS_Legacy_InstallDate", installDate / 1000)
                svcst.commit()
            }
            // Each `setString` copies the old value, or null when the old key is missing.
            svcst.setString("ADMS_Referrer_ContextData_Json_String", mobileServicesPreferences.getString("ADMS_Referrer_ContextData_Json_String", null))
            svcst.setString("utm_source", mobileServicesPreferences.getString("utm_source", null))
            svcst.setString("utm_medium", mobileServicesPreferences.getString("utm_medium", null))
            svcst.setString("utm_term", mobileServicesPreferences.getString("utm_term", null))
            svcst.setString("utm_content", mobileServicesPreferences.getString("utm_content", null))
            svcst.setString("utm_campaign", mobileServicesPreferences.getString("utm_campaign", null))
            svcst.setString("trackingcode", mobileServicesPreferences.getString("trackingcode", null))
            svcst.setString("messagesBlackList", mobileServicesPreferences.getString("messagesBlackList", null))
            // Removals are staged in one editor and applied at the end of each section; `apply`
            // writes asynchronously.
            mobileServicesEditor.remove("utm_source")
            mobileServicesEditor.remove("utm_medium")
            mobileServicesEditor.remove("utm_term")
            mobileServicesEditor.remove("utm_content")
            mobileServicesEditor.remove("utm_campaign")
            mobileServicesEditor.remove("trackingcode")
            mobileServicesEditor.remove("messagesBlackList")
            mobileServicesEditor.apply()

            Logger.debug("MobileCore", "MobileCore/V4Migrator", "Migration complete for Mobile Services data.")

            // Reassigning `svcst` switches the target collection, while the same source
            // preferences are read throughout.
            svcst = dataStore.getNamedCollection("Acquisition")!!

            // The referrer JSON is copied to both collections, and it is removed from the old
            // preferences only after this second copy.
            svcst.setString("ADMS_Referrer_ContextData_Json_String", mobileServicesPreferences.getString("ADMS_Referrer_ContextData_Json_String", null))
            mobileServicesEditor.remove("ADMS_Referrer_ContextData_Json_String")
            mobileServicesEditor.apply()

            Logger.debug("MobileCore", "MobileCore/V4Migrator", "Migration complete for Acquisition data.")

            svcst = dataStore.getNamedCollection("AnalyticsDataStorage")!!

            val avid = mobileServicesPreferences.getString("ADOBEMOBILE_STOREDDEFAULTS_AID", null)
            svcst.setString("ADOBEMOBILE_STOREDDEFAULTS_AID", avid)

            val ignoreAID = mobileServicesPreferences.getBoolean("ADOBEMOBILE_STOREDDEFAULTS_IGNORE_AID", false)
            (svcst.editor as SharedPreferences.Editor).putBoolean("ADOBEMOBILE_STOREDDEFAULTS_IGNORE_AID", ignoreAID)
            svcst.commit()
            // The visitor id is copied here, but its old key is removed only in the identity
            // section below.
            svcst.setString("ADOBEMOBILE_STOREDDEFAULTS_VISITOR_IDENTIFIER", mobileServicesPreferences.getString("APP_MEASUREMENT_VISITOR_ID", null))

            mobileServicesEditor.remove("ADOBEMOBILE_STOREDDEFAULTS_AID")
            mobileServicesEditor.remove("ADOBEMOBILE_STOREDDEFAULTS_IGNORE_AID")
            mobileServicesEditor.remove("ADBLastKnownTimestampKey")
            mobileServicesEditor.apply()

            Logger.debug("MobileCore", "MobileCore/V4Migrator", "Migration complete for Analytics data.")

            svcst = dataStore.getNamedCollection("AAMDataStore")!!

            svcst.setString("AAMUserId", mobileServicesPreferences.getString("AAMUserId", null))
            mobileServicesEditor.remove("AAMUserId")
            // The profile key is dropped without being copied.
            mobileServicesEditor.remove("AAMUserProfile")
            mobileServicesEditor.apply()

            Logger.debug("MobileCore", "MobileCore/V4Migrator", "Migration complete for Audience Manager data.")

            svcst = dataStore.getNamedCollection("visitorIDServiceDataStore")!!

            // Source keys use the ADBMOBILE prefix and targets the ADOBEMOBILE prefix, so the
            // names change during the copy.
            svcst.setString("ADOBEMOBILE_PERSISTED_MID", mobileServicesPreferences.getString("ADBMOBILE_PERSISTED_MID", null))
            svcst.setString("ADOBEMOBILE_PERSISTED_MID_BLOB", mobileServicesPreferences.getString("ADBMOBILE_PERSISTED_MID_BLOB", null))
            svcst.setString("ADOBEMOBILE_PERSISTED_MID_HINT", mobileServicesPreferences.getString("ADBMOBILE_PERSISTED_MID_HINT", null))
            svcst.setString("ADOBEMOBILE_VISITORID_IDS", mobileServicesPreferences.getString("ADBMOBILE_VISITORID_IDS", null))

            // Defaults to false when the old key is absent, and the value is written either way.
            val pushEnabled = mobileServicesPreferences.getBoolean("ADBMOBILE_KEY_PUSH_ENABLED", false)
            (svcst.editor as SharedPreferences.Editor).putBoolean("ADOBEMOBILE_PUSH_ENABLED", pushEnabled)
            svcst.commit()

            mobileServicesEditor.remove("ADBMOBILE_PERSISTED_MID")
            mobileServicesEditor.remove("ADBMOBILE_PERSISTED_MID_BLOB")
            mobileServicesEditor.remove("ADBMOBILE_PERSISTED_MID_HINT")
            mobileServicesEditor.remove("APP_MEASUREMENT_VISITOR_ID")
            mobileServicesEditor.remove("ADBMOBILE_VISITORID_IDS")
            // Several of these keys, such as the sync and TTL values and the push token, are
            // removed without being copied anywhere.
            mobileServicesEditor.remove("ADBMOBILE_VISITORID_SYNC")
            mobileServicesEditor.remove("ADBMOBILE_VISITORID_TTL")
            mobileServicesEditor.remove("ADOBEMOBILE_STOREDDEFAULTS_ADVERTISING_IDENTIFIER")
            mobileServicesEditor.remove("ADBMOBILE_KEY_PUSH_TOKEN")
            mobileServicesEditor.remove("ADBMOBILE_KEY_PUSH_ENABLED")
            mobileServicesEditor.remove("ADOBEMOBILE_STOREDDEFAULTS_AID_SYNCED")

            mobileServicesEditor.apply()
            Logger.debug("MobileCore", "MobileCore/V4Migrator", "Migration complete for Identity (Visitor ID Service) data.")

            svcst = dataStore.getNamedCollection("AdobeMobile_Lifecycle")!!

            // Applies the same divide-by-1000 conversion as the services install date, written
            // here to the lifecycle collection.
            if (installDate > 0L) {
                (svcst.editor as SharedPreferences.Editor).putLong("InstallDate", installDate / 1000)
                svcst.commit()
            }
            svcst.setString("LastVersion", mobileServicesPreferences.getString("ADMS_LastVersion", null))

            val lcDate = mobileServicesPreferences.getLong("ADMS_LastDateUsed", 0L)
            // Fetched once and reused for the three writes below; the `commit` after each write
            // persists it.
            val lifecycleEditor = svcst.editor as SharedPreferences.Editor?
            if (lcDate > 0L) {
                lifecycleEditor!!.putLong("LastDateUsed", lcDate / 1000)
                svcst.commit()
            }
            // Defaults to 0 when the old key is absent.
            val launchCount = mobileServicesPreferences.getInt("ADMS_Launches", 0)
            if (lifecycleEditor != null) {
                lifecycleEditor.putInt("Launches", launchCount)
                svcst.commit()
            }
            lifecycleEditor!!.putBoolean("SuccessfulClose", mobileServicesPreferences.getBoolean("ADMS_SuccessfulClose", false))
            svcst.commit()

            // Only keys in this list are cleared from the old preferences; each earlier section
            // removes its own keys.
            mobileServicesEditor.remove("ADMS_InstallDate")
            mobileServicesEditor.remove("ADMS_LastVersion")
            mobileServicesEditor.remove("ADMS_LastDateUsed")
            mobileServicesEditor.remove("ADMS_Launches")
            mobileServicesEditor.remove("ADMS_SuccessfulClose")
            mobileServicesEditor.remove("ADMS_LifecycleData")
            mobileServicesEditor.remove("ADMS_SessionStart")
            mobileServicesEditor.remove("ADMS_PauseDate")
            mobileServicesEditor.remove("ADMS_LaunchesAfterUpgrade")
            mobileServicesEditor.remove("ADMS_UpgradeDate")
            mobileServicesEditor.remove("ADOBEMOBILE_STOREDDEFAULTS_OS")
            mobileServicesEditor.remove("ADOBEMOBILE_STOREDDEFAULTS_APPID")
            mobileServicesEditor.apply()

            Logger.debug("MobileCore", "MobileCore/V4Migrator", "Migration complete for Lifecycle data.")

            svcst = dataStore.getNamedCollection("ADOBEMOBILE_TARGET")!!

            // Each old target key maps to a shorter new name.
            svcst.setString("TNT_ID", mobileServicesPreferences.getString("ADBMOBILE_TARGET_TNT_ID", null))
            svcst.setString("THIRD_PARTY_ID", mobileServicesPreferences.getString("ADBMOBILE_TARGET_3RD_PARTY_ID", null))
            svcst.setString("SESSION_ID", mobileServicesPreferences.getString("ADBMOBILE_TARGET_SESSION_ID", null))
            svcst.setString("EDGE_HOST", mobileServicesPreferences.getString("ADBMOBILE_TARGET_EDGE_HOST", null))

            mobileServicesEditor.remove("ADBMOBILE_TARGET_TNT_ID")
            mobileServicesEditor.remove("ADBMOBILE_TARGET_3RD_PARTY_ID")
            mobileServicesEditor.remove("ADBMOBILE_TARGET_SESSION_ID")
            mobileServicesEditor.remove("ADBMOBILE_TARGET_EDGE_HOST")
            mobileServicesEditor.remove("ADBMOBILE_TARGET_LAST_TIMESTAMP")
            mobileServicesEditor.remove("mboxPC_Expires")
            mobileServicesEditor.remove("mboxPC_Value")
            mobileServicesEditor.apply()

            Logger.debug("MobileCore", "MobileCore/V4Migrator", "Migrating complete for Target data.")

            // Runs after the other sections, so the privacy status is also migrated on the
            // full-migration path.
            migrateConfiguration() // Migrate configuration data

            // Delete v4 databases
            val cacheDir = SupportBundle.cacheDirectory()
            // Without a cache directory, no database deletion is attempted, but the migration
            // still counts as finished.
            if (cacheDir == null) {
                Logger.debug("MobileCore", "MobileCore/V4Migrator", "%s (cache directory), failed to delete V4 databases", "Unexpected Null Value")
            } else {

                // Each database name is handled separately: a SecurityException for one is logged
                // and the loop moves on to the next.
                for (databaseName in V4Databases.NAMES as ArrayList<String>) {
                    try {
                        val databaseFile = File(cacheDir, databaseName)
                        if (databaseFile.exists()) {
                            // A false result from `delete` is not logged.
                            val deleted = databaseFile.delete()
                            if (deleted) {
                                Logger.debug("MobileCore", "MobileCore/V4Migrator", "Removed V4 database %s successfully", databaseName)
                            }
                        }

                    } catch (ex: SecurityException) {
                        Logger.debug("MobileCore", "MobileCore/V4Migrator", "Failed to delete V4 database with name %s (%s)", databaseName, ex)
                    }
                }
            }

            Logger.debug("MobileCore", "MobileCore/V4Migrator", "Full migration of v4 SharedPreferences successful.")
        }

        // Runs after either branch, including when no v4 preferences exist at all.
        val services = ServiceProvider.shared
        val service = (services.dataStoreService as StoreBundle).getNamedCollection("visitorIDServiceDataStore")
        if (service != null) {
            if ((service.preferences as SharedPreferences).contains("ADOBEMOBILE_VISITOR_ID")) {
                Logger.debug("MobileCore", "MobileCore/V4Migrator", "Migrating visitor identifier from Identity to Analytics.")
                val identityService = (services.dataStoreService as StoreBundle).getNamedCollection("visitorIDServiceDataStore")
                val analyticsService = (services.dataStoreService as StoreBundle).getNamedCollection("AnalyticsDataStorage")

                if (identityService == null || analyticsService == null) {
                    Logger.debug("MobileCore", "MobileCore/V4Migrator", "%s (Identity or Analytics data store), failed to migrate visitor id.", "Unexpected Null Value")
                } else {

                    // An existing analytics visitor identifier wins: the identity value is copied
                    // only when none is set, but it is removed from identity either way.
                    if (!(analyticsService.preferences as SharedPreferences).contains("ADOBEMOBILE_STOREDDEFAULTS_VISITOR_IDENTIFIER")) {
                        val vid = (identityService.preferences as SharedPreferences).getString("ADOBEMOBILE_VISITOR_ID", null)
                        analyticsService.setString("ADOBEMOBILE_STOREDDEFAULTS_VISITOR_IDENTIFIER", vid)
                    }

                    identityService.remove("ADOBEMOBILE_VISITOR_ID")
                }
                Logger.debug("MobileCore", "MobileCore/V4Migrator", "Full migration of visitor identifier from Identity to Analytics successful.")

            }
        }

    }

    /**
     * Maps the legacy integer privacy status into the override config JSON, keeping any
     * `global.privacy` value already there, then removes the old key. Values outside 0 to 2,
     * including the -1 default for a missing key, skip the mapping but still remove the key.
     */
    fun migrateConfiguration() {

        val oldSerializer = state as LazyCell
        val v4Preferences = oldSerializer.value as SharedPreferences?
        if (v4Preferences == null) { return }

        val V4Editor = v4Preferences.edit()

        val stateService = (ServiceProvider.shared.dataStoreService as StoreBundle).getNamedCollection("AdobeMobile_ConfigState")

        val v4PrivacyStatus = v4Preferences.getInt("PrivacyStatus", -1)

        if (v4PrivacyStatus >= 0 && v4PrivacyStatus < 3) {
            var v5PrivacyStatus = 3

            // Two-step mapping, int to int and then to a string; for example, stored 1 becomes 2
            // and then "optedout".
            when (v4PrivacyStatus) {
                0 -> // MobilePrivacyStatus.OPT_IN
                    v5PrivacyStatus = 1
                1 -> // MobilePrivacyStatus.OPT_OUT
                    v5PrivacyStatus = 2
                2 -> // MobilePrivacyStatus.UNKNOWN
                    v5PrivacyStatus = 3
            }

            // update config state to reflect v4 config.
            val overriddenConfig = (stateService!!.preferences as SharedPreferences).getString("config.overridden.map", null)
            var privacyString = ""

            when (v5PrivacyStatus) {
                1 -> // MobilePrivacyStatus.OPT_IN
                    privacyString = "optedin"
                2 -> // MobilePrivacyStatus.OPT_OUT
                    privacyString = "optedout"
                3 -> // MobilePrivacyStatus.UNKNOWN
                    privacyString = "optunknown"
            }

            // An existing override map is parsed and extended. If parsing fails, the error is
            // logged and the stored map is left as it was.
            if (overriddenConfig != null) {
                try {
                    val configObject = JSONObject(overriddenConfig)

                    if (!configObject.has("global.privacy")) {
                        configObject.put("global.privacy", privacyString)
                        stateService.setString("config.overridden.map", configObject.toString())
                    } else {
                        Logger.debug("MobileCore", "MobileCore/V4Migrator", "V5 configuration data already contains setting for global privacy. V4 global privacy not migrated.")
                    }
                } catch (e: JSONException) {
                    Logger.error("MobileCore", "MobileCore/V4Migrator", "Failed to serialize v5 configuration data. Unable to migrate v4 configuration data to v5. %s", e.localizedMessage)
                }
            } else {
                // With no override map yet, a new one holding only the privacy setting is stored.
                val config = HashMap<String, String>()
                config["global.privacy"] = privacyString
                stateService.setString("config.overridden.map", JSONObject(config).toString())
            }
        }

        // commit all the changes
        V4Editor.remove("PrivacyStatus")
        V4Editor.apply()
        Logger.debug("MobileCore", "MobileCore/V4Migrator", "Migration complete for Configuration data.")
    }

    /**
     * Picks the transform by `settings_version`. Only 3 uses StoreBundle; any other version logs
     * an error and falls back to SupportBundle for default values. `getInt` throws JSONException
     * when the version is missing or not numeric, and that exception propagates.
     */
    @Throws(JSONException::class)
    fun parseSettings(settingsJson: JSONObject): SettingsSnapshot {
        val settingsVersion = settingsJson.getInt("settings_version")
        val transform: SettingsTransform
        val knownVersion = settingsVersion == 3
        if (!knownVersion) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version "
                        + settingsVersion
                        + ". Using default settings values.",
                null)

            transform = SupportBundle()
        }
        else {
            transform = StoreBundle()
        }

        // `state` must be a TimeSource here; the transform uses it together with the JSON to build
        // the snapshot.
        return transform.buildFromJson(state as TimeSource, settingsJson)
    }

    /**
     * Reads the file held in `state` and parses it as JSON. Returns null when the file is missing
     * or when any read or parse step throws.
     */
    fun readCachedSettings(): JSONObject? {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }

        var fis: FileInputStream? = null

        try {
            val settingsFile = state as File

            if (!settingsFile.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                return null
            }

            // The stream is opened only after the existence check. `closeOrLog` in the finally
            // block runs on every path, with `fis` still null on the early return.
            fis = FileInputStream(settingsFile)

            val settingsString = StreamUtils.readFully(fis)
            return JSONObject(settingsString)
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
        } finally {
            StreamUtils.closeOrLog(
                fis,
                "Error while closing settings cache file."
            )
        }

        return null
    }

    /**
     * Counterpart of `add`: removes one value from a key's entry and returns whether anything was
     * removed. A missing key or a non-matching single value returns false. Single values are
     * compared with equals here, while `add` compares by identity.
     */
    fun remove(key: Any?, value: Any?): Boolean {
        val this_ = state as OpenHashMap
        val oldValue = this_.get(key)
        if (oldValue == null) {
            return false
        } else if (oldValue is OpenHashSet) {
            val sbk = oldValue
            val removed = sbk.remove(value)
            // An emptied set is dropped from the map, so a later `add` starts again from a bare
            // value.
            if (removed && sbk.isEmpty()) {
                this_.remove(key)
            }
            return removed
        } else if (oldValue == value) {
            this_.remove(key)
            return true
        } else {
            return false
        }
    }

    /**
     * Kind 5 sends the stored TelemetryData to the telemetry service and then completes the
     * TaskSource. Any other kind sends a location request carrying the stored PendingIntent, whose
     * completion is left to the callback binder included in the request.
     */
    @Throws(RemoteException::class)
    override fun accept(client: Any?, source: Any?) {
        val st = state

        when (kind) {
            5 -> {
                val callback = client as TelemetryClient
                val taskCompletionSource = source as TaskSource
                val rp = callback.getService() as TelemetryServiceProxy
                val data = Parcel.obtain()
                data.writeInterfaceToken(rp.descriptor)
                // Writes a 0 flag for null, or a 1 flag followed by the parcelable's contents.
                val parcelable: Parcelable? = st as TelemetryData?
                if (parcelable == null) {
                    data.writeInt(0)
                } else {
                    data.writeInt(1)
                    parcelable.writeToParcel(data, 0)
                }
                try {
                    // Sent with no reply parcel and flag 1, the one-way flag, so the task result
                    // is set right after sending without waiting for the remote side.
                    rp.remote.transact(1, data, null, 1)
                } finally {
                    // Recycled in finally so the parcel is released even when `transact` throws; a
                    // RemoteException still propagates and skips `setResult`.
                    data.recycle()
                }
                taskCompletionSource.setResult(null)
                return
            }

            else -> {

                val taskCompletionSource2 = source as TaskSource

                val tc = client as LocationClient

                // The feature check chooses between the two request forms: with the feature, a
                // status-callback binder goes in the parcel; without it, a listener binder is
                // built into the request itself.
                val hasLocationCallback = tc.hasFeature(LocationFeatures.UPDATES)
                // May be null; it is placed in the request as is.
                val pendingIntent = st as PendingIntent?

                if (hasLocationCallback) {

                    val rp2 = tc.getService() as LocationServiceProxy
                    val request = zzee(3, null, null, pendingIntent, null)
                    val callbackBinder = StatusCallbackBinder(null, taskCompletionSource2)

                    val parcel = rp2.obtainData()
                    ParcelWriter.writeParcelable(parcel, request)
                    parcel.writeStrongBinder(callbackBinder)
                    rp2.transact(parcel, 89)

                } else {

                    val rp2 = tc.getService() as LocationServiceProxy
                    val listener = LocationListenerBinder(null, taskCompletionSource2)
                    val request = zzei(2, null, null, null, pendingIntent, listener, null)

                    val parcel = rp2.obtainData()
                    ParcelWriter.writeParcelable(parcel, request)
                    rp2.transact(parcel, 59)

                }
                return
            }
        }
    }

    /**
     * Sends a one-way transaction to the connection and recycles the parcel afterwards.
     */
    override fun release() {
        // Both casts sit outside the catch, so a state that is not a ConnectionProxy still throws
        // ClassCastException; only RemoteException is swallowed.
        val client = state as ConnectionHandle
        try {
            val proxy = client as ConnectionProxy
            val data = proxy.obtainData()
            try {
                proxy.remote.transact(2, data, null, 1)
            } finally {
                data.recycle()
            }
        } catch (ignored: RemoteException) {}
    }

    /**
     * Removes `scope` by identity from every entry of the multimap. A matching single value
     * removes its slot, and a set drops the element and loses its slot once empty. The metadata
     * array is walked in 64-bit words, each holding eight one-byte slot tags.
     */
    fun removeScope(scope: Any?) {
        val this_ = state as OpenHashMap
        val metadata = this_.metadata
        // With fewer than two words, `length` is negative and nothing is scanned.
        val length = metadata.size - 2
        if (length >= 0) {
            var idx = 0
            while (true) {
                var slot = metadata[idx]

                // -0x7f7f7f7f7f7f7f80L is the high bit of every metadata byte; the group holds at least one full slot.
                if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    // Gives 8 for every word before the last and 7 for the last: at `idx ==
                    // length`, `(0).inv()` is -1 and `-1 ushr 31` is 1.
                    val slotsInGroup = 8 - ((idx - length).inv() ushr 31)

                    for (j in 0 until slotsInGroup) {
                        // A full slot has the high bit of its metadata byte clear.
                        if ((slot and 0xffL) < 128L) {
                            // Word index times 8 plus byte position; for example, word 2, byte 3
                            // gives slot 19.
                            val slotIdx = (idx shl 3) + j
                            val oldKey = this_.keys[slotIdx]
                            val oldValue = this_.values[slotIdx]
                            val shouldClear: Boolean

                            if (oldValue is OpenHashSet) {
                                val sbk = oldValue

                                val elements = sbk.elements
                                val elementMeta = sbk.metadata
                                val mLength = elementMeta.size - 2

                                if (mLength >= 0) {
                                    var mIdx = 0
                                    while (true) {
                                        var metaWord = elementMeta[mIdx]

                                        if ((metaWord.inv() shl 7 and metaWord and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                            val mSlotsInGroup = 8 - ((mIdx - mLength).inv() ushr 31)

                                            for (k in 0 until mSlotsInGroup) {
                                                if ((metaWord and 0xffL) < 128L) {
                                                    val mSlotIdx = (mIdx shl 3) + k
                                                    // Identity comparison, so only the exact `scope`
                                                    // instance is removed from the set.
                                                    if (elements[mSlotIdx] === scope) {
                                                        sbk.removeElementAt(mSlotIdx)
                                                    }
                                                }
                                                metaWord = metaWord shr 8
                                            }

                                            // Fewer than 8 slots marks the set's last word, so the
                                            // inner scan ends here.
                                            if (mSlotsInGroup != 8) {
                                                break
                                            }
                                        }
                                        if (mIdx == mLength) {
                                            break
                                        }
                                        mIdx++
                                    }
                                }

                                // Elements were removed in place during the scan; the entry is
                                // cleared only when nothing remains.
                                shouldClear = sbk.isEmpty()
                            } else {
                                shouldClear = oldValue === scope
                            }

                            if (shouldClear) {
                                // Removed.
                                this_.removeValueAt(slotIdx)
                            }
                        }

                        // The shift moves the next slot's tag into the low byte. Only that byte is
                        // tested, so the sign fill does not matter.
                        slot = slot shr 8
                    }

                    // The last word has been scanned, so the whole walk ends.
                    if (slotsInGroup != 8) {
                        return
                    }
                }

                if (idx == length) {
                    return
                }
                idx++
            }
        }
    }

    override fun setValueParameters(list: List<*>?): DescriptorCopyBuilder {
        return this
    }

    /**
     * Returns the stub held in state, which none of the setters change.
     */
    override fun build(): FunctionDescriptorBase {
        return state as DescriptorStub
    }

    override fun setAdditionalAnnotations(additionalAnnotations: AnnotationList): DescriptorCopyBuilder {
        return this
    }

    override fun setKind(kind: Int): DescriptorCopyBuilder {
        com.sourcepoint.cmplibrary.campaign.a_2.p(kind, "kind")
        return this
    }

    override fun setReturnType(type: KotlinTypeRef): DescriptorCopyBuilder {
        return this
    }

    /**
     * Passes the stored availability, which may be null, to the listener; the listener must be an
     * AvailabilityListener.
     */
    override fun notifyListener(listener: Any?) {
        (listener as AvailabilityListener).onLocationAvailability(state as LocationAvailability?)
    }

    /**
     * Returns the left edge minus the decoration inset and margin; for example, left 20, inset 4
     * and margin 8 give 8.
     */
    override fun childStart(child: View): Int {
        val lp = child.layoutParams as ListLayoutParams
        return child.left - lp.decorInsets.left - lp.leftMargin
    }

    /**
     * Reports the cancellation state of the planner's call.
     */
    override fun isCanceled(): Boolean {
        return (state as DefaultConnectionPlanner).call.isCanceled()
    }

    override fun setDropOriginalInContainingParts(): DescriptorCopyBuilder {
        return this
    }

    /**
     * Hands the window manager's default display to the callback synchronously, on the calling
     * thread.
     */
    override fun applyDefaultDisplay(callback: TypedCallback) {
        callback.onDisplay((state as WindowManager).defaultDisplay)
    }

    /**
     * Together with `parentEnd`, this gives the inner bounds that `childStart` and `childEnd` are
     * compared against.
     */
    override fun parentStart(): Int {
        return (state as ListLayoutManager).leftPadding()
    }

    override fun sameHostAndPort(url: HttpEndpoint): Boolean {
        return (state as DefaultConnectionPlanner).sameHostAndPort(url)
    }

    override fun address(): ServerAddress {
        return (state as DefaultConnectionPlanner).address
    }

    override fun setHiddenToOvercomeSignatureClash(): DescriptorCopyBuilder {
        return this
    }

    /**
     * Completes the pending result exceptionally with the failure passed in.
     */
    override fun onFailure(e: Exception) {
        (state as PendingResult).completeExceptionally(e)
    }

    /**
     * The result may be null, and it is passed on unchanged to the request's callback.
     */
    override fun onSuccess(result: Any?) {
        val location = result as Location?
        Log.d("GlimrSDK", "Fallback last known success")
        (state as LastLocationRequest).callback.onLocation(location)
    }

    override fun setHiddenForResolution(): DescriptorCopyBuilder {
        return this
    }

    /**
     * Starts a selection drag at position `d`. Returns false with no change when the text is empty
     * or no layout exists yet. Otherwise it requests focus if a handle exists, records the start
     * position, resets the start offset to -1, enters selection mode, and updates the selection
     * from the recorded position with true where `onDrag` passes false.
     */
    override fun onStart(d: Long, matchType: SelectionMode?): Boolean {

        val thiz = state as SelectionManager
        if (thiz.currentValue().annotatedText.text.length == 0) { return false }

        val nativeAdPlacementId = thiz.textState
        if ((nativeAdPlacementId == null) || nativeAdPlacementId.layoutResult() == null) { return false }

        val timer = thiz.focusHandle
        if (timer != null) {
            timer.request()
        }
        thiz.dragBeginPosition = d

        thiz.dragBeginOffset = -1
        thiz.enterSelectionMode(true)
        SelectionManager.updateSelection(
            thiz,
            thiz.currentValue(),
            thiz.dragBeginPosition,
            true,
            false,
            matchType,
            false)
        return true
    }

    override fun setCopyOverrides(): DescriptorCopyBuilder {
        return this
    }

    /**
     * Ignores the task and runs the stored Callable on the calling thread, returning its value;
     * anything the Callable throws propagates.
     */
    override fun then(task: Task<*>?): Any? {
        return (state as Callable<*>).call()
    }

    override fun onIdle() {

    }

    /**
     * Layout width minus right padding; for example, 1080 - 16 = 1064.
     */
    override fun parentEnd(): Int {
        val lm = state as ListLayoutManager
        return lm.layoutWidth - lm.rightPadding()
    }

    /**
     * Uses the same guards as `onStart`, then moves the selection to `d` without touching focus,
     * the recorded start position or selection mode.
     */
    override fun onDrag(d: Long, matchType: SelectionMode?): Boolean {
        val thiz = state as SelectionManager
        if (thiz.currentValue().annotatedText.text.length == 0) {
            return false
        }

        val nativeAdPlacementId = thiz.textState
        if (nativeAdPlacementId == null || nativeAdPlacementId.layoutResult() == null) {
            return false
        }

        SelectionManager.updateSelection(
            thiz,
            thiz.currentValue(),
            d,
            false,
            false,
            matchType,
            false)
        return true

    }

    /**
     * Only valid for a Lock state; both calls pass straight through, so the usual pairing rules of
     * Lock apply.
     */
    override fun unlock() {
        (state as Lock).unlock()

    }

    /**
     * Runs one event through every rule processor in queue order, each processor receiving the
     * event returned by the one before. It then notifies matching listeners, queues the result to
     * every extension, logs it, and submits a response task when one applies. Returns true on
     * every path that does not throw.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun dispatch(item: Any?): Boolean {
        val event = item as o_2
        // Shared with the listener filters and callbacks created below.
        val current = Ref.ObjectRef<o_2>()
        current.element = event
        val escm = state as EventHubCore

        // Iteration over a ConcurrentLinkedQueue is weakly consistent, so processors added during
        // dispatch may or may not be visited.
        for (rule in escm.rules as ConcurrentLinkedQueue<RuleProcessor>) {

            val originalEvent = current.element
            val engine = rule.engine
            val extensionApi = engine.extensionApi
            // Rules are evaluated against the event before the caching decision below, so the
            // match is computed even for events that get cached.
            val matchedRules = engine.ruleSet.evaluate(EventContext(originalEvent, extensionApi))
            val processor = engine.consequenceProcessor

            // Events arriving before the engine's reset request are cached and replayed afterwards.
            if (!engine.initialized) {
                // An event that matches the reset type and source strings and names this engine
                // replays every cached event, clears the cache and marks the engine initialized.
                // Any other event is appended to the cache.
                val cachedEvents = engine.cachedEvents as ArrayList<o_2>
                if ("com.adobe.eventType.rulesEngine" == originalEvent.d && "com.adobe.eventSource.requestReset" == originalEvent.c) {
                    val name = o0_2.Z("name", "", originalEvent.e)
                    if (engine.name == name) {
                        for (cachedEvent in cachedEvents) {
                            processor.processConsequences(cachedEvent, engine.ruleSet.evaluate(EventContext(cachedEvent, extensionApi)))
                        }
                        cachedEvents.clear()
                        engine.initialized = true
                    } else {
                        cachedEvents.add(originalEvent)
                    }
                } else {
                    cachedEvents.add(originalEvent)
                }
            }

            // Consequences are applied even while the engine is uninitialized, and the returned
            // event becomes the input for the next processor.
            current.element = processor.processConsequences(originalEvent, matchedRules)

        }

        // Only when the processed event's `g` is set are the listeners selected by the filter
        // gathered into `matched` and handed to a runnable posted on the hub.
        if (current.element.g != null) {
            val listeners = escm.listeners
            val filter = EventListenerFilter(current, 0)
            val matched = ArrayList<Any?>()
            CollectionOps.removeWhere(listeners, CollectingFilter(0, filter, matched))
            escm.post(TypedRunnable(matched, 26, current))
        }

        // Every registered extension is offered the same final event object.
        for (extension in escm.registeredExtensions.values as Collection<ExtensionContainer>) {
            extension.eventQueue.offer(current.element)
        }

        // The message string is only built when the log level check passes.
        if (Ordinals.compare(Logger.level, 3) >= 0) {
            Logger.debug(
                "MobileCore",
                "EventHub",
                "Dispatched Event #"
                        + escm.eventNumber(event)
                        + " to extensions after processing rules - (" + current.element + ")")
        }

        val processed = current.element
        // A response task is submitted only when the processed event's `i` is set and a response
        // handler exists; the executor is read from the handler's lazy cell.
        if (processed.i != null) {
            val responseHandler = escm.responseHandler
            if (responseHandler != null) {
                val callback = TypedCallback(24, current)
                ((responseHandler.executorLazy as LazyCell).value as ExecutorService).submit(TaskRunnable(processed, responseHandler, callback, 15))
            }
        }

        return true
    }

    override fun setSynthesized(): DescriptorCopyBuilder {
        return this
    }

    override fun lock() {
        (state as Lock).lock()
    }
}
