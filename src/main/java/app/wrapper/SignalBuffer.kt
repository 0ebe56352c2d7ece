/*
 * Adapts whichever object sits in delegate to many unrelated callback and helper interfaces, with
 * kind recording which constructor set it up. Each constructor stores a differently typed
 * delegate, and each method casts delegate to the type it needs. A method therefore only works on
 * an instance built with the matching delegate; with a mismatched delegate the cast throws
 * ClassCastException. setAnalyticsReceiver replaces delegate after construction, and some methods
 * build on each other: getTrackName uses getRoleFlagsLabel and joinNonEmpty, and writeLongCompat
 * uses the Parcel writers. The companion creates the instance linked to an ad session and builds
 * the JSON text for breadcrumbs.
 */
package app.wrapper

import core.SessionImplBase
import core.SessionUtils

import android.content.ClipData
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.inputmethod.InputContentInfo

import coil.memory.MemoryCache.Key

import com.google.android.gms.common.ConnectionResult

import fi.selbenix.editions.DownloadProgressListener
import fi.selbenix.editions.Edition

import org.json.JSONException
import org.json.JSONObject

import java.util.Arrays
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Stack
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.Lock

class SignalBuffer : ContentInfoCompatApi,
	handlers.SuccessListener,
	callbacks.FutureListener,
	cache.StrongCache,
	DownloadProgressListener,
	layout.ScrollScope,
	props.NamedValueMapper,
	support.ConnectionCallbacks,
	gms.ConnectionFailedListener,
	recycler.BoundsCallback,
	analytics.EventReceiver,
	breadcrumbs.BreadcrumbSource,
	events.EventFilter,
	connect.ConnectionState {

	/**
	 * Fixed at construction. Only toString reads it: kind 0 prints the ContentInfo form, and every
	 * other kind uses the default.
	 */
	val kind: Int
	/**
	 * Holds the wrapped object. It stays null after the (Int, Char) constructor and after
	 * setAnalyticsReceiver(null), and most methods cast it without a null check.
	 */
	var delegate: Any? = null

	/**
	 * marker is ignored, only the kind is kept, and delegate stays null.
	 */
	constructor(kind_arg: Int, marker: Char) {
		kind = kind_arg
	}

	constructor(kind_arg: Int, arg: Any?) {
		kind = kind_arg
		delegate = arg
	}

	constructor(arg: Resources) {
		kind = 3
		delegate = arg
	}

	/**
	 * On API 30 and above the view is wrapped in InsetsControllerApi30, with its view field also
	 * set; below that a legacy controller is used. Both paths use kind 1.
	 */
	constructor(arg: View) {
		kind = 1
		if (Build.VERSION.SDK_INT >= 30) {
			val controllerImpl = InsetsControllerApi30(arg)
			controllerImpl.view = arg
			delegate = controllerImpl
		} else {
			delegate = insets.InsetsControllerLegacy(arg)
		}
	}

	/**
	 * Uses the same kind 1 as the View constructor. The API 30 wrapper is built without a view and
	 * is given the platform controller directly.
	 */
	constructor(arg: WindowInsetsController) {
		kind = 1
		val controllerImpl = InsetsControllerApi30(null)
		controllerImpl.controller = arg
		delegate = controllerImpl
	}

	/**
	 * Accepts Any but casts at once, so an argument that is not an InputContentInfo throws
	 * ClassCastException; requestPermission relies on this delegate.
	 */
	constructor(arg: Any) {
		kind = 9
		delegate = arg as InputContentInfo
	}

	/**
	 * The byte is ignored and kind chooses the delegate: 21 gives an AtomicInteger starting at 0,
	 * 29 gives an IntHolder built with 21, and any other kind gives the Stack that pushBalanced
	 * works on.
	 */
	constructor(kind_arg: Int, arg: Byte) {
		kind = kind_arg
		delegate = when (kind_arg) {
			21 -> AtomicInteger(0)
			29 -> counters.IntHolder(21)
			else -> Stack<Any>()
		}
	}

	constructor(arg: ContentInfo) {
		kind = 0
		delegate = arg
	}

	constructor(arg: Int) {
		kind = 17
		delegate = buffers.SizedBuffer(arg)
	}

	constructor(arg: channels.SendScope) {
		kind = 6
		delegate = arg
	}

	/**
	 * Runs under the controller's monitor, so concurrent uncaught exceptions are handled one at a
	 * time. The crash task is submitted to the controller's worker and awaited. A timeout, or any
	 * other exception, is logged and not rethrown, so the method returns normally.
	 */
	fun onUncaughtException(settingsProvider: support.SettingsProvider, thread: Thread, throwable: Throwable) {
		val controller = delegate as crash.CrashController
		synchronized(controller) {
			val msg = "Handling uncaught exception \"${throwable}\" from thread ${thread.getName()}"
			// 3 is Log.DEBUG, so the message appears only when debug logging is enabled for the
			// tag.
			if (Log.isLoggable("FirebaseCrashlytics", 3)) {
				Log.d("FirebaseCrashlytics", msg, null)
			}
			val timestamp = System.currentTimeMillis()
			val task = controller.worker.submitTask(
				crash.UncaughtCrashTask(controller, timestamp, throwable, thread, settingsProvider)
			)
			try {
				crash.TaskAwait.await(task)
			} catch (e: TimeoutException) {
				Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
			} catch (e: Exception) {
				Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
			}
		}
	}

	/**
	 * Stores the constant result while holding the shared lock, then lets checkFinished act on the
	 * updated state before the lock is released.
	 */
	override fun setConnectedResult(connectionHint: Bundle?) =
		(delegate as core.DualClientState).run {
			(lock as Lock).lock()
			try {
				result = ConnectionResult.e
				core.DualClientState.checkFinished(this)
			} finally {
				(lock as Lock).unlock()
			}
		}

	/**
	 * Flips suspended while holding the lock. If the flag was set, it is cleared and onSuspended
	 * receives both index and andRemove. Otherwise it is set and only index goes to the callbacks'
	 * SuspendListener, so two calls in a row take opposite branches.
	 */
	override fun toggleState(index: Int, andRemove: Boolean) = (delegate as core.DualClientState).run {
		(lock as Lock).lock()
		try {
			if (suspended) {
				suspended = false
				core.DualClientState.onSuspended(this, index, andRemove)
			} else {
				suspended = true
				(callbacks as gms.SuspendListener).onSuspended(index)
			}
		} finally {
			(lock as Lock).unlock()
		}
	}

	/**
	 * Returns false when no client exists yet, instead of throwing.
	 */
	override fun isConnected(): Boolean {
		val client = (delegate as gms.ClientHolder).client
		return client != null && client.isConnected()
	}

	/**
	 * Installs the resolved items and position on the player wrapper, then runs the play action; a
	 * null result is passed on to setMediaItems unchanged.
	 */
	override fun onSuccess(obj: Any?) {
		val result = obj as core.MediaItemsWithPosition?
		(delegate as SessionImplBase).apply {
			SessionUtils.setMediaItems(playerWrapper, result)
			media.MediaUtil.handlePlayAction(playerWrapper)
		}
	}

	/**
	 * Uses the same locking and checkFinished step as setConnectedResult, but stores the given
	 * result.
	 */
	override fun setResult(arg: ConnectionResult) = (delegate as core.DualClientState).run {
		(lock as Lock).lock()
		try {
			result = arg
			core.DualClientState.checkFinished(this)
		} finally {
			(lock as Lock).unlock()
		}
	}

	/**
	 * Replaces delegate with the receiver, so from then on this object acts as a breadcrumb
	 * source. Passing null turns handleBundleEntry into a no-op.
	 */
	override fun setAnalyticsReceiver(receiver: crash.BreadcrumbReceiver?) {
		delegate = receiver
		if (Log.isLoggable("FirebaseCrashlytics", 3)) {
			Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
		}
	}

	/**
	 * Serializes the event with buildEventJson and puts a fixed marker in front. It then queues a
	 * breadcrumb task stamped with the milliseconds elapsed since the core's start time. A JSON
	 * failure only logs a warning, and the event is dropped.
	 */
	override fun handleBundleEntry(params: Bundle, eventName: String) {
		val receiver = delegate as crash.BreadcrumbReceiver?
		if (receiver != null) {
			try {
				val forwardData = "\$A\$:" + buildEventJson(params, eventName)
				val core = receiver.core
				val elapsed = System.currentTimeMillis() - core.startTime
				val controller = core.controller
				val task = crash.BreadcrumbTask(controller, elapsed, forwardData)
				controller.worker.submit(task)
			} catch (e: JSONException) {
				Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
			}
		}
	}

	/**
	 * Both kinds of failure are only logged, and the unsupported case adds a setup hint. Playback
	 * is started in either case.
	 */
	override fun onPlaybackResumptionFailed(throwable: Throwable) {
		val service = delegate as SessionImplBase
		if (throwable is UnsupportedOperationException) {
			media.MediaLog.warn("MSImplBase", "UnsupportedOperationException: Make sure to implement MediaSession.Callback.onPlaybackResumption() if you add a media button receiver to your manifest or if you implement the recent media item contract with your MediaLibraryService.", throwable)
		} else {
			media.MediaLog.error("MSImplBase", "Failure calling MediaSession.Callback.onPlaybackResumption(): " + throwable.message, throwable)
		}
		media.MediaUtil.handlePlayAction(service.playerWrapper)
	}

	override fun getLeftOffset() = (delegate as scroll.ScrollStateHolder).scrollOffset()

	override fun getRightOffset() = (delegate as scroll.ScrollStateHolder).firstVisibleIndex()

	override fun getFlags(): Int =
		(delegate as ContentInfo).flags

	override fun getName(): String =
		(delegate as choices.ChoiceList).name

	/**
	 * Maps a value through its position in values. The index plus the source's offset goes to the
	 * mapper, and a returned number becomes a value again after the offset is subtracted. Example:
	 * with offset 1 and the value at index 2, the mapper gets 3; if it returns 4, values[3] is
	 * returned. A value missing from the list sends -1 plus the offset, and a null from the mapper
	 * gives null.
	 */
	override fun mapValue(owner: Any?, value: Any?): Any? {
		val newValue = value as String
		val list = delegate as choices.ChoiceList
		val mapper = list.source.mapper
		val values = list.values
		val indexOf = values.indexOf(newValue)
		val source = list.source
		val number = mapper.map(owner, indexOf + source.offset) as Int?
		return if (number != null) values[number - source.offset] as String else null
	}

	override fun getFlags2(): Int =
		(delegate as scroll.ScrollStateHolder).layoutInfo().itemCount

	/**
	 * Integer mean of the visible item sizes plus the spacing. Example: sizes 100, 120 and 110
	 * with spacing 8 give 330 / 3 + 8 = 118. With no visible items, the integer division throws
	 * ArithmeticException.
	 */
	override fun getAverageItemWidth(): Int =
		(delegate as scroll.ScrollStateHolder).layoutInfo().run {
			var sum = 0
			for (item in visibleItems) {
				sum += item.size
			}
			sum / visibleItems.size + spacing
		}

	/**
	 * Index of the last visible item, or 0 when no item is visible.
	 */
	override fun getFirstPrimaryIndex(): Int {
		val item = collections.CollectionHelpers.lastOrNull(
			(delegate as scroll.ScrollStateHolder).layoutInfo().visibleItems
		) as scroll.VisibleItemInfo?
		return item?.index ?: 0
	}

	/**
	 * Offset of the visible item whose index is 1, or 0 when that item is not visible.
	 */
	override fun findSelectedIndex(): Int =
		(delegate as scroll.ScrollStateHolder).layoutInfo().run {
			visibleItems.firstOrNull { it.index == 1 }?.offset ?: 0
		}

	/**
	 * Starts from averageSize times (1 minus the first visible index). It adds index, clamped in
	 * magnitude to averageSize but keeping its sign, and subtracts the scroll offset. Example:
	 * average 118, first visible 0, index -200 and offset 30 give 118 - 118 - 30 = -30.
	 */
	override fun getOffsetForIndex(index: Int): Float {
		val averageSize = getAverageItemWidth()
		return (delegate as scroll.ScrollStateHolder).run {
			val spaceInFront = 1 - firstVisibleIndex()
			val clamped = Math.min(Math.abs(index), averageSize)
			(averageSize * spaceInFront).toFloat() + (if (index < 0) clamped * -1 else clamped) - scrollOffset()
		}
	}

	/**
	 * Updates the scroll position and forgets its last key. It then empties the item cache's map,
	 * intervals and last index, and calls j on the node when one is present.
	 */
	override fun resetState(previousListSize: Int, previousFirstPosition: Int) = (delegate as scroll.ScrollStateHolder).run {
		val scrollPosition = position
		scrollPosition.update(previousListSize, previousFirstPosition)
		scrollPosition.lastKey = null
		val cache = itemCache
		(cache.itemMap as LinkedHashMap<*, *>).clear()
		cache.intervals = layout.IntervalLists.EMPTY
		cache.lastIndex = -1
		val layoutNode: androidx.compose.ui.node.a_2? = node
		layoutNode?.j()
	}

	override fun getStartGap(): Int =
		(delegate as recycler.RowLayoutManager).topPadding()

	/**
	 * Bottom edge pushed down by the decoration inset and the bottom margin; getTopWithMargin
	 * mirrors this upward.
	 */
	override fun getBottomWithMargin(view: View): Int {
		val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as recycler.RowLayoutParams
		return view.bottom + (view.layoutParams as recycler.RowLayoutParams).decorInsets.bottom + layoutParams.bottomMargin
	}

	override fun getTopWithMargin(view: View): Int {
		val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as recycler.RowLayoutParams
		return view.top - (view.layoutParams as recycler.RowLayoutParams).decorInsets.top - layoutParams.topMargin
	}

	/**
	 * Height minus bottom padding.
	 */
	override fun getEndGap(): Int {
		val layoutManager = delegate as recycler.RowLayoutManager
		return layoutManager.height - layoutManager.bottomPadding()
	}

	override fun getChildAt(index: Int): View? =
		(delegate as recycler.RowLayoutManager).childAt(index)

	/**
	 * Closes the channel with the error after logging it.
	 */
	override fun editionDidFailDownload(edition: Edition, error: Throwable) {
		val message = "editionDidFailDownload " + edition.id + " - " + error
		trace.Tracer.DEFAULT.debug("%s", message)
		(delegate as channels.ChannelScope).close(error)
	}

	override fun editionDidFailWithNoEntitlements(edition: Edition) {}

	/**
	 * Sends 0 so that the stream starts with an initial progress value.
	 */
	override fun editionWillStartDownload(edition: Edition) {
		val message = "editionWillStartDownload " + edition.id
		trace.Tracer.DEFAULT.debug("%s", message)
		(delegate as channels.ChannelScope).trySend(0.0F)
	}

	override fun editionDownloadProgress(edition: Edition, progress: Float, isDecrypting: Boolean, downloadedBytes: Long, totalBytes: Long) {
		// Progress is clamped to 0..1 before it is logged and sent, so 1.3 goes out as 1.0 and
		// -0.2 as 0.0.
		val rounded = (rangeutil.RangeHelpers.coerceIn(progress, bounds.FloatRange(0.0F, 1.0F)) as Number).toFloat()
		val message = "editionDownloadProgress " + edition.id + " - " + rounded
		trace.Tracer.DEFAULT.debug("%s", message)
		(delegate as channels.ChannelScope).trySend(rounded)
	}

	/**
	 * Sends a final 1.0 before closing normally, so the last value seen is 1.0 even if the
	 * previous report was lower.
	 */
	override fun editionDidDownload(edition: Edition) {
		val message = "editionDidDownload " + edition.id
		trace.Tracer.DEFAULT.debug("%s", message)
		val channel = delegate as channels.ChannelScope
		channel.trySend(1.0F)
		channel.close(null)
	}

	override fun editionDownloadCanceled(edition: Edition) {
		val message = "editionDownloadCanceled: " + edition.id
		trace.Tracer.DEFAULT.debug("%s", message)
		// Cancellation cancels the scope instead of closing the channel, unlike the failure and
		// success paths.
		coroutines.Scopes.cancel(delegate as channels.SendScope, null)
	}

	override fun trimMemory(level: Int) {}

	override fun getContentInfo(): ContentInfo =
		(delegate as ContentInfo)

	fun requestPermission() =
		(delegate as InputContentInfo).requestPermission()

	override fun getClip2(): ClipData =
		(delegate as ContentInfo).clip

	override fun getSource2(): Int =
		(delegate as ContentInfo).source

	/**
	 * Reads always miss here; putBitmap hands entries to the weak cache together with their
	 * computed byte size.
	 */
	override fun getBitmap(key: Key?): cache.CachedValue? =
		null

	override fun putBitmap(key: Key, bitmap: Bitmap, extras: Map<*, *>) {
		val byteCount = bitmaps.BitmapSizes.getBitmapByteSize(bitmap)
		(delegate as cache.WeakCache).set(key, bitmap, extras, byteCount)
	}

	/**
	 * Asks the event hub about the event first. If the hub is missing or its check fails, the
	 * method returns false at once. Otherwise each listener whose type and source match the event,
	 * or that uses both wildcards, is called. A callback's exception is logged and does not stop
	 * the loop. Finally the event is stored as lastEvent and true is returned.
	 */
	override fun dispatchEvent(obj: Any?): Boolean {
		val event = obj as com.adobe.marketing.mobile.o_2?
		val extensionApi = delegate as extensions.ExtensionContainer
		val eventHub = extensionApi.eventHub
		val isDuplicateEvent = eventHub != null && eventHub.g(event)
		if (!isDuplicateEvent) return isDuplicateEvent
		for (listener in extensionApi.listeners as ConcurrentLinkedQueue<extensions.ListenerEntry>) {
			val isWildcardType = listener.eventType == "com.adobe.eventType._wildcard_"
			val isWildcardSource = listener.eventSource == "com.adobe.eventSource._wildcard_"
			// Response events only reach wildcard listeners.
			val shouldDispatch = if (event!!.g != null) isWildcardType && isWildcardSource else {
				(text.StringMatch.matches(listener.eventType, event.d) && text.StringMatch.matches(listener.eventSource, event.c)) ||
						(isWildcardType && isWildcardSource)
			}

			if (shouldDispatch) {
				try {
					listener.callback.handle(event)
				} catch (e: Exception) {
					val errorMessage = "Exception thrown for EventId " + event.b + ". " + e
					corelog.CoreLog.warn("MobileCore", "ExtensionListenerContainer", errorMessage)
				}
			}
		}

		extensionApi.lastEvent = event

		return isDuplicateEvent
	}

	/**
	 * Here delegate must be a Parcel, as it must for writeFloat2 and writeLongCompat.
	 */
	fun writeByte2(value: Byte) {
		val p: Parcel = delegate as Parcel
		p.writeByte(value)
	}

	fun writeFloat2(value: Float) {
		val p: Parcel = delegate as Parcel
		p.writeFloat(value)
	}

	/**
	 * Writes the unit type of a packed text unit as a byte (0, 1 or 2),
	 * followed by its value unless the type is unspecified.
	 */
	fun writeLongCompat(value: Long) {
		val rawType = units.TextUnitOps.rawType(value)
		var typeBits = 0
		if (!units.TextUnitTypeOps.isSame(rawType, 0L)) {
			if (units.TextUnitTypeOps.isSame(rawType, 4294967296L)) {
				typeBits = 1
			} else if (units.TextUnitTypeOps.isSame(rawType, 8589934592L)) {
				typeBits = 2
			}
		}
		// The type byte is always written first, so a reader learns from it whether a float
		// follows.
		writeByte2(typeBits.toByte())
		if (!units.TextUnitTypeOps.isSame(units.TextUnitOps.rawType(value), 0L)) {
			writeFloat2(units.TextUnitOps.value(value))
		}
	}

	/**
	 * Throws IllegalStateException when the session is finished, is not natively owned, or has
	 * already sent an impression. An unstarted session is started first, and a failure to start is
	 * ignored. If the session is still not started, or is finished by then, the method returns
	 * without sending. Otherwise the impression is published once through the web view and the
	 * flag is set.
	 */
	fun sendImpressionEvent() {
		val adSession = delegate as omid.AdSessionImpl
		val finished = adSession.isFinished
		if (finished) {
			error("AdSession is finished")
		}
		if (omid.Owner.NATIVE != adSession.config.impressionOwner as omid.Owner?) {
			error("Impression event is not expected from the Native AdSession")
		}
		if (!adSession.isStarted || finished) {
			try {
				adSession.start()
			} catch (e: Exception) {
			}
		}
		if (!adSession.isStarted || adSession.isFinished) return
		if (adSession.impressionOccurred) {
			error("Impression event can only be sent once")
		}
		val publisher = adSession.statePublisher
		bridge.ScriptBridge.INSTANCE.callScript(publisher.webView(), "publishImpressionEvent", arrayOf<Any?>(publisher.sessionId))
		adSession.impressionOccurred = true
	}

	/**
	 * Stricter than sendImpressionEvent: an unstarted session throws instead of being started. The
	 * loaded event is published with a null first argument and the session id, and it can happen
	 * only once.
	 */
	fun sendLoadedEvent() {
		val adSession = delegate as omid.AdSessionImpl
		if (!adSession.isStarted) {
			error("AdSession is not started")
		}
		if (adSession.isFinished) {
			error("AdSession is finished")
		}
		if (omid.Owner.NATIVE != adSession.config.impressionOwner as omid.Owner?) {
			error("Impression event is not expected from the Native AdSession")
		}
		if (adSession.loadedOccurred) {
			error("Loaded event can only be sent once")
		}
		val publisher = adSession.statePublisher
		bridge.ScriptBridge.INSTANCE.callScript(publisher.webView(), "publishLoadedEvent", arrayOf<Any?>(null, publisher.sessionId))
		adSession.loadedOccurred = true
	}

	/**
	 * Skips empty items. The first nonempty item is taken as it is, and each later one is combined
	 * with the text so far through a formatted string resource. Example: "a", "" and "b" give the
	 * resource formatted with "a" and "b".
	 */
	fun joinNonEmpty(vararg items: String): String {
		var str = ""
		for (item in items) {
			if (item.length <= 0) continue
			str = if (TextUtils.isEmpty(str)) {
				item
			} else {
				(delegate as Resources).getString(2131886297, str, item)
			}
		}

		return str
	}

	/**
	 * Nested classes recurse to their outer class first. Top-level classes are looked up by simple
	 * name in the first package fragment for the parent name. The result is null when no such
	 * fragment exists or the resolver finds nothing.
	 */
	fun findClassDescriptor(javaClass: reflectjava.JavaClassRef): descriptors.ClassDescriptorRef? {
		val qualifiedName = javaClass.qualifiedName()
		val declaringClass = javaClass.type.declaringClass
		val outerClass = if (declaringClass != null) reflectjava.JavaClassRef(declaringClass) else null
		if (outerClass != null) {
			// Nested classes are looked up in the scope of their outer class.
			val outerDescriptor = findClassDescriptor(outerClass)
			val innerScope = outerDescriptor?.innerClassesScope()
			val classifier = innerScope?.findClassifier(javaClass.simpleName(), lookup.LookupLocation.FROM_JAVA_LOADER)
			return classifier as? descriptors.ClassDescriptorRef
		}
		val parentName = qualifiedName.parent()
		val fragment = collections.CollectionHelpers.firstOrNull(
			(delegate as providers.FragmentProvider).packageFragments(parentName)
		) as fragments.JavaPackageFragment?
		var result: descriptors.ClassDescriptorRef? = null
		if (fragment != null) {
			val resolver = fragment.context.classResolver
			result = resolver.findClass(javaClass.simpleName(), javaClass)
		}
		return result
	}

	/**
	 * Builds the language's display name, skipped when the language is empty or "und", with its
	 * first code point uppercased. This is joined with the role labels. If the result is empty,
	 * the format's label is used, or an empty string when that is empty too.
	 */
	fun getTrackName(trackFormat: androidx.media3.common.Format): String {
		val language = trackFormat.language
		val hasLang = !TextUtils.isEmpty(language) && "und" != language
		var languageName = ""

		if (hasLang) {
			val sdkInt = media.MediaUtil.SDK_INT
			// Locale.forLanguageTag parses full language tags from API 21; older levels use the
			// single-argument constructor.
			val locale = if (sdkInt >= 21) Locale.forLanguageTag(language!!) else Locale(language!!)
			val displayLocale = if (sdkInt >= 24) {
				Locale.getDefault(Locale.Category.DISPLAY)
			} else {
				Locale.getDefault()
			}
			languageName = locale.getDisplayName(displayLocale)
			if (!TextUtils.isEmpty(languageName)) {
				try {
					// offsetByCodePoints keeps a surrogate pair together, so the whole first
					// character is uppercased, following the display locale's rules.
					val offset = languageName.offsetByCodePoints(0, 1)
					languageName = languageName.substring(0, offset)
							.uppercase(locale = displayLocale) +
							languageName.substring(offset)
				} catch (e: IndexOutOfBoundsException) {
				}
			} else {
				languageName = ""
			}
		}

		var roleFlags = joinNonEmpty(languageName, getRoleFlagsLabel(trackFormat = trackFormat))
		if (TextUtils.isEmpty(roleFlags)) {
			val label = trackFormat.label
			roleFlags = if (!TextUtils.isEmpty(label)) label!! else ""
		}

		return roleFlags
	}

	/**
	 * Collects the labels for role bits 2, 4 and 8 in that order, then one label shared by bits
	 * 0x40 and 0x400, joining them with joinNonEmpty. Example: flags 0x44 give the bit-4 label
	 * joined with the shared label.
	 */
	fun getRoleFlagsLabel(trackFormat: androidx.media3.common.Format): String {
		val flags = trackFormat.roleFlags
		val resources = delegate as Resources
		var roleFlags = ""
		if ((flags and 2) != 0) {
			roleFlags = resources.getString(2131886301)
		}
		if ((flags and 4) != 0) {
			roleFlags = joinNonEmpty(roleFlags, resources.getString(2131886304))
		}
		if ((flags and 8) != 0) {
			roleFlags = joinNonEmpty(roleFlags, resources.getString(2131886303))
		}
		return if ((flags and 0x440) != 0) {
			joinNonEmpty(roleFlags, resources.getString(2131886302))
		} else {
			roleFlags
		}
	}

	/**
	 * Pushes a byte sequence onto the stack, merging smaller entries so that
	 * the resulting rope stays balanced.
	 */
	fun pushBalanced(sequence: bytes.ByteSequence) {
		// A balanced sequence is placed by its size class. An unbalanced rope is split, and both
		// halves are pushed recursively, left first.
		if (sequence.isBalanced()) {
			val size = sequence.size()
			val lengths = bytes.RopeSequence.LENGTHS
			// On a miss, binarySearch returns minus the insertion point minus 1. The two steps
			// below turn that into the insertion point minus 1, the index of the largest length
			// below size. Example: insertion point 5 gives -6, then -5, then 4.
			var depth = Arrays.binarySearch(lengths, size)
			if (depth < 0) {
				depth++
				depth = -depth - 1
			}
			val threshold = lengths[depth + 1]
			val stack = delegate as Stack<bytes.ByteSequence>
			// Entries smaller than the next length up must be merged before this sequence can be
			// pushed.
			if (!stack.isEmpty() && stack.peek().size() < threshold) {
				val smallerThreshold = lengths[depth]
				var merged: bytes.ByteSequence = stack.pop()
				// Smaller entries below the top are concatenated onto its left, keeping stack
				// order; the new sequence is then appended to their right.
				while (!stack.isEmpty() && stack.peek().size() < smallerThreshold) {
					val left = stack.pop()
					merged = bytes.RopeSequence(left, merged)
				}
				var combined = bytes.RopeSequence(merged, sequence)
				while (!stack.isEmpty()) {
					val currentLengths = bytes.RopeSequence.LENGTHS
					// Same conversion of a miss as above, then one more step. The limit is the
					// length following combined's size class, and merging stops at the first entry
					// at least that large.
					var combinedDepth = Arrays.binarySearch(currentLengths, combined.totalSize)
					if (combinedDepth < 0) {
						combinedDepth++
						combinedDepth = -combinedDepth - 1
					}
					combinedDepth++
					val limit = currentLengths[combinedDepth]
					if (stack.peek().size() >= limit) {
						break
					}
					val left = stack.pop()
					combined = bytes.RopeSequence(left, combined)
				}
				stack.push(combined)
				return
			}
			stack.push(sequence)
		} else {
			// Only a RopeSequence can be split; any other unbalanced type throws
			// IllegalArgumentException.
			if (sequence !is bytes.RopeSequence) {
				val typeName = sequence.javaClass.toString()
				val capacity = typeName.length + 49
				val message = strings.StringHelpers.join(StringBuilder(capacity), "Has a new type of ByteString been created? Found ", typeName)
				throw IllegalArgumentException(message)
			}
			pushBalanced(sequence.left)
			pushBalanced(sequence.right)
		}
	}

	override fun toString(): String {
		return when (kind) {
			0 -> "ContentInfoCompat{" + (delegate as ContentInfo) + "}"
			else -> super.toString()
		}
	}

	companion object {
		@JvmStatic
		fun createAdEvents(adSession: omid.BaseAdSession?): SignalBuffer {
			val session = adSession as omid.AdSessionImpl?
			checks.AdPreconditions.checkNotNull(adSession, "AdSession is null")
			val publisher = session!!.statePublisher
			check(publisher.adEvents == null) { "AdEvents already exists for AdSession" }
			check(!session.isFinished) { "AdSession is finished" }

			val adEvents = SignalBuffer(25, session)
			publisher.adEvents = adEvents
			return adEvents
		}

		@JvmStatic
		@Throws(JSONException::class)
		fun buildEventJson(params: Bundle, eventName: String): String {
			val jSONObject = JSONObject()
			val jSONObject2 = JSONObject()
			for (key in params.keySet()) {
				jSONObject2.put(key, params.get(key))
			}
			jSONObject.put("name", eventName)
			jSONObject.put("parameters", jSONObject2)
			return jSONObject.toString()
		}
	}
}
