/*
 * Implements more than a dozen callback interfaces in one class, with three untyped slots
 * (primary, secondary, tertiary) and a `kind` code set at construction. Each method casts those
 * slots to whatever its `kind` branch expects, so a handler works only when it is built with the
 * slot order and code that the method it will receive reads. The code covers several jobs: writing
 * events to SQLite and reading them back, building client metrics from drop counts, posting
 * session work to a handler, storing a messaging token and announcing a changed one, parsing
 * config and rules downloads, handling JSON survey replies, and chaining remote-config tasks. Some
 * paths chain to each other: `execute` builds a kind-19 handler and runs it inside the store's
 * transaction, and a rules download hands its result to another `b` callback.
 */
package app.dispatch2

import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.RemoteException
import android.os.ResultReceiver
import android.util.Base64
import android.util.Log
import builders.EventRecordBuilder
import browser.TabsBinder
import callbacks.ValueCallback
import cancellation.CancelListener
import com.audienceproject.userreport.models.InvitationResponse
import com.audienceproject.userreport.models.QuarantineResponse
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import common.ListenerEvent
import common.PlatformUtil
import config.ConfigDownloader
import configclient.ActivationContinuation
import configclient.ClientException
import configclient.RealtimeException
import configclient.RemoteConfigClient
import configclient.StoreCallable
import customtabs.TabConnection
import dates.DateParser
import downloads.DownloadCallback
import downloads.ServiceLocator
import effects.EffectRunner
import encoding.Encoding
import eventstore.PersistedEvent
import eventstore.SqlEventStore
import eventstore.StoreConfig
import eventstore.StoreFunction
import fi.selbenix.common.extensions.TokenProviderKt
import fi.selbenix.common.shared.TokenProvider
import fi.selbenix.editions.internal.entitlements.DownloadInfoProvider
import fi.selbenix.maggio.reader.LibraryIssue
import fi.selbenix.maggio.reader.model.view.IssueViewModel
import fi.selbenix.maggio.reader.model.view.SlotAdProcessor
import fi.selbenix.rxjava.SingleEmitter
import fi.selbenix.rxjava.SingleOnSubscribe
import futures.AsyncTransform
import futures.ResultFuture
import futures.SameThreadExecutor
import futures.SettableResult
import guard.GuardedBlock
import installations.InstallationToken
import invites.InvitationCallback
import logging.TransportLog
import logs.Logger
import metrics.ClientMetrics
import metrics.DropReason
import metrics.DroppedCount
import metrics.GlobalMetrics
import metrics.SourceMetrics
import metrics.StorageMetrics
import metrics.TimeWindow
import naming.ReasonNames
import network.DownloadResponse
import notify.NotifyTask
import player.PlayerListener
import priorities.PriorityMapping
import remote.FetchedConfig
import remote.RealtimeClient
import reporting.DateFormats
import reporting.QuarantineCallback
import reporting.SurveyController
import requests.ApiRequest
import responses.ResponseHandler
import rollouts.RolloutListener
import rules.DownloadResult
import rules.RulesManager
import scheduling.EventScheduler
import storage.CacheStore
import support.ListenerHolder
import support.MultiHelper
import support.Quad
import taskhelpers.TaskFactory
import tasks.SuccessListener
import tasks.SuccessStep
import tasks.TaskContinuation
import tasks.TaskImpl
import text.Strings
import transport.DeliveryContext
import transport.EncodedPayload
import transport.EventRecord
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection
import java.text.ParseException
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executor

// Shared callback implementation; `kind` selects which behaviour an interface method runs.
@Suppress("UNUSED_PARAMETER") class MultiTaskHandler(
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val kind: Int,
) : ControllerTask,
    ListenerEvent,
    RemoteCall,
    AsyncTransform,
    TaskContinuation,
    SuccessListener,
    DownloadCallback,
    com.adobe.marketing.mobile.a_2,
    GuardedBlock,
    SuccessStep,
    SingleOnSubscribe<Any?>,
    SlotAdProcessor.CompletionListener,
    ResponseHandler,
    CancelListener,
    StoreFunction {

    /**
     * Puts the queue in primary, the receiver in secondary and the bundle in tertiary with kind 2,
     * which is the layout `deliverResult` reads. `bundleSource` is not stored.
     */
    constructor(actionQueue: ActionQueue, bundleSource: BundleSource?, bundle: Bundle?, resultReceiver: ResultReceiver?) : this(actionQueue, resultReceiver, bundle, 2)

    /**
     * Stores the request, then the callback, then the Gson instance, with kind 16. `onResponse`
     * kind 16 reads Gson from tertiary and the callback from secondary, while its other branch
     * expects them the other way round. `name` is not stored.
     */
    constructor(request: ApiRequest, name: String?, callback: QuarantineCallback, gson: Gson) : this(request, callback, gson, 16)

    /**
     * Leaves primary null, so `onCancel` takes the branch that stops `effectRunner` and then runs
     * tertiary as a Runnable. `fragmentTask` must therefore be castable to Runnable.
     */
    constructor(effectRunner: EffectRunner, fragmentTask: androidx.fragment.app.s0_2) : this(null, effectRunner, fragmentTask, 11)

    /**
     * Kind 19 inserts one event and returns its row id, or -1 when storage is full. Kind 20
     * appends the rows from a cursor to the list in secondary and returns null. Any other kind
     * groups drop counts and returns a ClientMetrics.
     */
    override fun applyTo(o: Any?): Any? {
        val cacheFull = DropReason.CACHE_FULL
        when (kind) {
            19 -> {
                val database = o as SQLiteDatabase
                val store = primary as SqlEventStore
                // Used size is page_size × page_count; for example, 4096 × 250 pages gives
                // 1,024,000 bytes, which is then compared with the configured maximum.
                val pageCount = store.database().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val usedBytes = store.database().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val config = store.config
                val maxBytes = config.maxStorageSizeBytes
                val record = secondary as EventRecord
                // At or above the limit, nothing is written. One CACHE_FULL drop is counted for
                // the record's transport, and the -1 tells the caller that no row exists.
                if (usedBytes >= maxBytes) {
                    store.recordDropped(1L, cacheFull, record.transportName)
                    return -1L
                }
                val context = tertiary as DeliveryContext
                // Each backend/priority/extras context is stored once and reused. A new context
                // row starts with next_request_ms 0, and its extras are Base64-encoded with flag 0
                // (DEFAULT) so they fit in a text column.
                val existingId = SqlEventStore.findContextId(database, context)
                val contextId: Long
                if (existingId != null) {
                    contextId = existingId
                } else {
                    val values = ContentValues()
                    values.put("backend_name", context.backendName)
                    values.put("priority", PriorityMapping.toValue(context.priority))
                    values.put("next_request_ms", 0)
                    val extras = context.extras
                    if (extras != null) {
                        values.put("extras", Base64.encodeToString(extras, 0))
                    }
                    // The new row id becomes the event's context_id, linking the event to its
                    // destination.
                    contextId = database.insert("transport_contexts", null, values)
                }
                val bytes = record.payload.bytes
                val maxBlobSize = config.maxBlobByteSizePerRow
                // Payloads larger than one row are split into event_payloads chunks.
                val inline = bytes.size <= maxBlobSize
                val values = ContentValues()
                values.put("context_id", contextId)
                values.put("transport_name", record.transportName)
                values.put("timestamp_ms", record.eventMillis)
                values.put("uptime_ms", record.uptimeMillis)
                values.put("payload_encoding", record.payload.encoding.name)
                values.put("code", record.code)
                values.put("num_attempts", 0)
                values.put("inline", inline)
                // A chunked event keeps an empty byte array in its own payload column, and kind 20
                // uses the inline flag to know that it must read event_payloads instead.
                values.put("payload", if (inline) bytes else ByteArray(0))
                val eventId = database.insert("events", null, values)
                if (!inline) {
                    // For example, a 2500-byte payload with a 1000-byte row limit gives ceil(2.5)
                    // = 3 chunks covering [0,1000), [1000,2000) and [2000,2500), numbered 1 to 3.
                    // Kind 20 reads them back ordered by sequence_num.
                    val chunkCount = Math.ceil(bytes.size.toDouble() / maxBlobSize).toInt()
                    for (chunk in 1..chunkCount) {
                        val part = Arrays.copyOfRange(bytes, (chunk - 1) * maxBlobSize, Math.min(chunk * maxBlobSize, bytes.size))
                        val chunkValues = ContentValues()
                        chunkValues.put("event_id", eventId)
                        chunkValues.put("sequence_num", chunk)
                        chunkValues.put("bytes", part)
                        database.insert("event_payloads", null, chunkValues)
                    }
                }
                // Each metadata entry becomes its own event_metadata row tied to the new event id.
                // Keys and values are cast to String, so a non-string value throws and the insert
                // stops partway.
                for (entry in Collections.unmodifiableMap(record.metadata).entries) {
                    val metadataValues = ContentValues()
                    metadataValues.put("event_id", eventId)
                    metadataValues.put("name", entry.key as String)
                    metadataValues.put("value", entry.value as String)
                    database.insert("event_metadata", null, metadataValues)
                }
                // `execute` casts this return value to Long, so both exits return a Long: the row
                // id or -1.
                return eventId
            }
            20 -> {
                // Expected columns are 0 id, 1 transport name, 2 event ms, 3 uptime ms, 4
                // encoding, 5 inline payload, 6 code and 7 inline flag.
                val cursor = o as Cursor
                val store = primary as SqlEventStore
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val inline = cursor.getInt(7) != 0
                    val builder = EventRecordBuilder()
                    builder.metadata = HashMap()
                    // A null transport name throws and ends the loop, so the list keeps only the
                    // rows added before it.
                    val transportName = cursor.getString(1) ?: throw NullPointerException("Null transportName")
                    builder.transportName = transportName
                    builder.eventMillis = cursor.getLong(2)
                    builder.uptimeMillis = cursor.getLong(3)
                    if (inline) {
                        val encodingName = cursor.getString(4)
                        // A null encoding column falls back to SqlEventStore.DEFAULT_ENCODING.
                        val encoding = if (encodingName == null) SqlEventStore.DEFAULT_ENCODING else Encoding(encodingName)
                        val blob = cursor.getBlob(5)
                        builder.payload = EncodedPayload(encoding, blob)
                    } else {
                        val encodingName = cursor.getString(4)
                        val encoding = if (encodingName == null) SqlEventStore.DEFAULT_ENCODING else Encoding(encodingName)
                        // The chunks are fetched ordered by sequence_num, so the concatenation
                        // below restores the bytes in the order kind 19 split them.
                        val payloadCursor = store.database()
                            .query("event_payloads", arrayOf("bytes"), "event_id = ?",
                                arrayOf(id.toString()), null, null, "sequence_num")
                        val bytes = try {
                            val chunks = ArrayList<ByteArray>()
                            var total = 0
                            while (payloadCursor.moveToNext()) {
                                val blob = payloadCursor.getBlob(0)
                                chunks.add(blob)
                                total += blob.size
                            }
                            // Two passes: the first sums the chunk sizes, the second copies each
                            // chunk at a running offset. Chunks of 1000, 1000 and 500 bytes fill a
                            // 2500-byte array at offsets 0, 1000 and 2000.
                            val joined = ByteArray(total)
                            var offset = 0
                            for (index in 0 until chunks.size) {
                                val chunk = chunks[index]
                                System.arraycopy(chunk, 0, joined, offset, chunk.size)
                                offset += chunk.size
                            }
                            joined
                        } finally {
                            // Closed in `finally`, so the chunk cursor is released even if reading
                            // a blob throws.
                            payloadCursor.close()
                        }
                        builder.payload = EncodedPayload(encoding, bytes)
                    }
                    // The code is set only when the column is not SQL NULL, so the builder's
                    // default stands otherwise.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6)
                    }
                    val record = builder.build()
                    // Every row in this cursor gets the same DeliveryContext from tertiary.
                    // Results reach the caller only through the list in secondary.
                    val context = tertiary as DeliveryContext
                    (secondary as MutableList<Any?>).add(PersistedEvent(id, context, record))
                }
                return null
            }
            else -> {
                // Each row carries a log source name, a numeric drop reason (0 to 6 map to named
                // reasons; anything else is logged and counted as REASON_UNKNOWN) and a count.
                val cursor = o as Cursor
                val store = primary as SqlEventStore
                val map = secondary as MutableMap<Any?, Any?>
                while (cursor.moveToNext()) {
                    val name = cursor.getString(0)
                    val code = cursor.getInt(1)
                    val reason = when (code) {
                        0 -> DropReason.REASON_UNKNOWN
                        1 -> DropReason.MESSAGE_TOO_OLD
                        2 -> cacheFull
                        3 -> DropReason.PAYLOAD_TOO_BIG
                        4 -> DropReason.MAX_RETRIES_REACHED
                        5 -> DropReason.INVALID_PAYLOD
                        6 -> DropReason.SERVER_ERROR
                        else -> {
                            TransportLog.debug("SQLiteEventStore",
                                "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                                code)
                            DropReason.REASON_UNKNOWN
                        }
                    }
                    val count = cursor.getLong(2)
                    // Rows are grouped by source name, so one name with two reasons ends up as two
                    // DroppedCount entries in that name's list.
                    if (!map.containsKey(name)) {
                        map[name] = ArrayList<Any?>()
                    }
                    (map[name] as MutableList<Any?>).add(DroppedCount(count, reason))
                }
                val metricsParts = tertiary as Quad
                // Each group becomes one SourceMetrics appended to the Quad's second slot, which
                // must already hold an ArrayList.
                for (entry in map.entries) {
                    val sourceCapacity = SourceMetrics.INITIAL_CAPACITY
                    ArrayList<Any?>()
                    val key = entry.key as String
                    val list = Collections.unmodifiableList(entry.value as List<Any?>)
                    (metricsParts.second as ArrayList<Any?>).add(SourceMetrics(key, list))
                }
                val now = store.clock.now()
                val database = store.database()
                // The window query runs inside a transaction. It is marked successful only if the
                // query returns, and `endTransaction` runs in `finally` either way.
                database.beginTransaction()
                val timeWindow = try {
                    val window = SqlEventStore.queryWith(database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                        arrayOf<String>()), TimeWindowReader(now)) as TimeWindow
                    database.setTransactionSuccessful()
                    window
                } finally {
                    database.endTransaction()
                }
                // The Quad's slots are filled one after another (window, sources, global storage,
                // namespace) and then read back to build the result.
                metricsParts.first = timeWindow
                val pageCount = store.database().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val usedBytes = store.database().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                // The reported maximum is StoreConfig.DEFAULT's storage limit, while the used size
                // is measured from this store's own database.
                val maxBytes = StoreConfig.DEFAULT.maxStorageSizeBytes
                metricsParts.third = GlobalMetrics(StorageMetrics(usedBytes, maxBytes))
                metricsParts.fourth = store.namespaceProvider.get() as String?
                return ClientMetrics(metricsParts.first as TimeWindow, Collections.unmodifiableList(metricsParts.second as ArrayList<Any?>),
                    metricsParts.third as GlobalMetrics, metricsParts.fourth as String?)
            }
        }
    }

    /**
     * Both kinds wrap the work in a LinkedRunnable bound to the session and controller, then post
     * it to `session.handler` inside a QueuedRunnable together with a new SettableResult. That
     * same future is returned, so the caller sees whatever the posted runnable sets on it.
     */
    override fun apply(o: Any?): ResultFuture {
        when (kind) {
            // Kind 3 handles a single SessionCommand. The other branch does the same for a list,
            // building a ListTask instead of a QueuedRunnable around the action.
            3 -> {
                val command = o as SessionCommand
                val session = primary as SessionImpl
                val handler = session.handler
                val action = QueuedRunnable(session, tertiary as SessionAction, command, 3)
                val linked = LinkedRunnable(session, secondary as ControllerHandle, action)
                val mapper = ResultMapper(0)
                val sdkLevel = PlatformUtil.SDK_LEVEL
                val future = SettableResult()
                PlatformUtil.runOnHandler(handler, QueuedRunnable(future, linked, mapper, 5))
                return future
            }
            else -> {
                val list = o as List<*>
                val session = primary as SessionImpl
                val handler = session.handler
                val controller = secondary as ControllerHandle
                val task = ListTask(session, tertiary as ListAction, controller, list, 5)
                val linked = LinkedRunnable(session, controller, task)
                val mapper = ResultMapper(0)
                val sdkLevel = PlatformUtil.SDK_LEVEL
                val future = SettableResult()
                PlatformUtil.runOnHandler(handler, QueuedRunnable(future, linked, mapper, 5))
                return future
            }
        }
    }

    /**
     * Runs after a token is obtained: it stores the token for the subtype, broadcasts a new-token
     * intent when the token differs from the previous entry, and returns an already completed task
     * carrying the token.
     */
    override fun then(o: Any?): TaskImpl {
        val messaging = primary as FirebaseMessaging
        val subtype = secondary as String
        val previousToken = tertiary as com.google.firebase.messaging.p_2?
        val token = o as String
        val store = FirebaseMessaging.c(messaging.b)
        val app = messaging.a
        app.checkActive()
        // The preference key prefix is empty for the default app and the app's persistence key
        // otherwise. For the default app and subtype "abc", the key written is "|T|abc|*".
        val prefix = if ("[DEFAULT]" == app.name) "" else app.persistenceKey()
        val appVersion = messaging.h.b()
        // The write happens while holding the store's lock, and `commit` writes synchronously, so
        // the entry is on disk before the broadcast below.
        synchronized(store) {
            val entry = com.google.firebase.messaging.p_2.a(System.currentTimeMillis(), token, appVersion)
            // Only a non-null entry string is written; when it is null, nothing is saved but the
            // change check still runs.
            if (entry != null) {
                val editor = (store.preferences as SharedPreferences).edit()
                editor.putString(prefix + "|T|" + subtype + "|*", entry)
                editor.commit()
            }
        }
        // A missing previous entry counts as a change, so the first token always goes on to the
        // broadcast check.
        if (previousToken == null || token != previousToken.a) {
            val currentApp = messaging.a
            currentApp.checkActive()
            // Only the default app triggers the NEW_TOKEN intent, which carries the token under
            // the "token" extra. Level 3 in the log check is Log.DEBUG.
            if ("[DEFAULT]" == currentApp.name) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    currentApp.checkActive()
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + currentApp.name)
                }
                val intent = Intent("com.google.firebase.messaging.NEW_TOKEN")
                intent.putExtra("token", token)
                com.google.firebase.messaging.h_2(messaging.b).b(intent)
            }
        }
        return TaskFactory.completed(token)
    }

    /**
     * Handles a rules download. Reason 5 is what `onDownloadResponse` produces for HTTP 304, so
     * the current rules are kept. Any other reason passes the result's data to `replaceRules`.
     */
    override fun b(o: Any?) {
        val result = o as DownloadResult
        val url = primary as String
        val rulesManager = secondary as RulesManager
        val extensionApi = tertiary as com.adobe.marketing.mobile.s_2
        val reason = result.reason
        Logger.trace("Configuration", "ConfigurationRulesManager", "Rule Download result: " + ReasonNames.nameOf(reason))
        if (reason == 5) {
            Logger.debug("Configuration", "ConfigurationRulesManager",
                Strings.concat("Rules from ", url, " have not been modified. Will not apply rules."))
        } else {
            Logger.trace("Configuration", "ConfigurationRulesManager",
                "Attempting to replace rules with downloaded rules.")
            rulesManager.replaceRules(result.data, extensionApi)
        }
    }

    /**
     * The controller is always submitted to the queue's delegate first. With no ResultReceiver,
     * the method returns right after submitting; otherwise a listener runs on the completing
     * thread (SameThreadExecutor) to report the outcome.
     */
    override fun deliverResult(controller: ControllerHandle) {
        val bundle = this.tertiary as Bundle? ?: Bundle.EMPTY
        val future = (this.primary as ActionQueue).delegate.submit(controller)
        val resultReceiver = this.secondary as ResultReceiver? ?: return
        future.addListener(LinkedRunnable(future, 5, resultReceiver), SameThreadExecutor.INSTANCE)
    }

    /**
     * The bundle is built from secondary at call time, so it reflects the source's current state.
     * It is sent together with the target's token, the caller's sequence number and the optional
     * extras bundle from tertiary.
     */
    @Throws(RemoteException::class)
    override fun sendBundle(callback: RemoteCallback, sequence: Int) {
        val target = this.primary as RemoteTarget
        val bundle = (this.secondary as BundleSource).toBundle()
        callback.sendCommand(target.token, sequence, bundle, this.tertiary as Bundle?)
    }

    /**
     * Kind 8 parses a configuration download and always passes the outcome to the callback, with
     * null for a null response or an unexpected status. The other branch turns a rules download
     * into a DownloadResult for tertiary.
     */
    override fun onDownloadResponse(response: DownloadResponse?) {
        when (kind) {
            8 -> {
                val url = this.secondary as String
                val completionCallback = this.tertiary as ValueCallback
                var config: Map<*, *>? = null
                if (response == null) {
                    Logger.trace("Configuration", "ConfigurationDownloader", "Received a null response.")
                } else {
                    val status = response.statusCode()
                    if (status != 200) {
                        if (status != 304) {
                            Logger.debug("Configuration", "ConfigurationDownloader", "Download result :" + response.statusCode())
                        } else {
                            Logger.debug("Configuration", "ConfigurationDownloader",
                                Strings.concat("Configuration from ", url, " has not been modified. Fetching from cache."))
                            val cached = (ServiceLocator.shared.cacheStore as CacheStore).findCached("config", url)
                            // The cached file is opened only if the cache has an entry. A file
                            // that fails to open leaves the stream null, but `parseConfig` is
                            // still called with the cached metadata.
                            val stream: FileInputStream? = if (cached != null) {
                                try {
                                    FileInputStream(cached.first as File)
                                } catch (e: Exception) {
                                    null
                                }
                            } else {
                                null
                            }
                            if (cached != null) {
                                config = cached.second as Map<*, *>?
                            }
                            config = ConfigDownloader.parseConfig(url, stream, config)
                        }
                    } else {
                        // On 200, the Last-Modified header is parsed as a GMT date and stored in
                        // epoch milliseconds; a missing or unparseable header becomes "0" and a
                        // missing ETag becomes an empty string.
                        val headers = LinkedHashMap<String, String>()
                        val connection: URLConnection = response.connection as HttpURLConnection
                        val lastModified = connection.getHeaderField("Last-Modified")
                        val timeZone = TimeZone.getTimeZone("GMT")
                        val locale = Locale.US
                        val date = DateParser.parse(lastModified, timeZone, locale)
                        headers["Last-Modified"] = (date ?: Date(0L)).time.toString()
                        val eTag = connection.getHeaderField("ETag")
                        headers["ETag"] = eTag ?: ""
                        config = ConfigDownloader.parseConfig(url, response.inputStream(), headers)
                    }
                }
                // The response is closed on every non-null path before the callback runs, so the
                // callback must not read from it.
                response?.close()
                completionCallback.invoke(config)
            }
            else -> {
                val helper = this.primary as MultiHelper
                val source = helper.name as String
                val result: DownloadResult
                if (response == null) {
                    Logger.trace("RulesLoader", source, "Received null response.")
                    result = DownloadResult(null, 6)
                } else {
                    val status = response.statusCode()
                    if (status != 200) {
                        if (status != 304) {
                            Logger.trace("RulesLoader", source, "Received download response: %s", response.statusCode())
                            result = DownloadResult(null, 6)
                        } else {
                            result = DownloadResult(null, 5)
                        }
                    } else {
                        val stream = response.inputStream()
                        val headers = HashMap<String, String>()
                        val connection: URLConnection = response.connection as HttpURLConnection
                        val date = DateParser.parse(connection.getHeaderField("Last-Modified"), TimeZone.getTimeZone("GMT"),
                            Locale.US)
                        headers["Last-Modified"] = if (date == null) Date(0L).time.toString() else date.time.toString()
                        val eTag = connection.getHeaderField("ETag")
                        headers["ETag"] = eTag ?: ""
                        result = helper.parseRules(this.secondary as String, stream, headers)
                    }
                }
                // Tertiary may itself be a MultiTaskHandler, whose `b` above logs the result and
                // replaces the rules unless the reason is 5.
                response?.close()
                (this.tertiary as com.adobe.marketing.mobile.a_2).b(result)
            }
        }
    }

    /**
     * Stores one event by running a kind-19 handler (store, record, context in the slot order
     * `applyTo` reads) inside the store's transaction, then asks the work scheduler to schedule
     * that context.
     */
    override fun execute(): Any? {
        val scheduler = primary as EventScheduler
        val store = scheduler.eventStore as SqlEventStore
        val context = secondary as DeliveryContext
        val priority = context.priority
        val record = tertiary as EventRecord
        val transportName = record.transportName
        val tag = "TRuntime." + "SQLiteEventStore"
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=" + priority + ", name=" + transportName + " for destination " + context.backendName)
        }
        // The Long cast matches kind 19's returns. A full store yields -1, and scheduling below
        // still runs in that case.
        store.runInTransaction(MultiTaskHandler(store, record, context, 19)) as Long
        scheduler.workScheduler.schedule(context, 1, false)
        return null
    }

    /**
     * Kind 16 reads a quarantine reply; any other kind reads an invitation reply. The Gson
     * instance sits in tertiary for kind 16 and in secondary otherwise.
     */
    override fun onResponse(o: Any?) {
        val body = o as String
        when (kind) {
            16 -> {
                val response = (this.tertiary as Gson).fromJson(body, QuarantineResponse::class.java)
                val callback = this.secondary as QuarantineCallback
                val controller = callback.controller
                if (response.inLocal) {
                    val inLocalTill = response.inLocalTill
                    var date: Date? = null
                    try {
                        // If the date text cannot be parsed, the exception is swallowed and null
                        // is passed to `setLocalQuarantineDate`.
                        date = DateFormats.quarantineFormat.parse(inLocalTill)
                    } catch (e: ParseException) {
                    }
                    controller.settings.setLocalQuarantineDate(date)
                }
            }
            else -> {
                val response = (this.secondary as Gson).fromJson(body, InvitationResponse::class.java)
                val callback = this.tertiary as InvitationCallback
                val invite = response.invite
                val controller = callback.controller as SurveyController
                // When an invitation is offered, the ids and URL are stored on the controller and
                // the launcher binds to a custom tabs service in the package named in the call. A
                // failed bind is only logged. With no invitation, the controller is marked
                // inactive.
                if (invite) {
                    controller.userId = response.userId
                    controller.invitationId = response.invitationId
                    val launcher = controller.inviteLauncher
                    launcher.url = response.invitationUrl
                    val connection = TabConnection(1, launcher)
                    if (!TabsBinder.bind(launcher.context, "com.android.chrome", connection)) {
                        Log.v("[UserReport]", "Was not able to bind to Chrome Custom Tab")
                    }
                    val message = "invitationUrl - " + response.invitationUrl
                    Log.v("[UserReport]", message)
                } else {
                    controller.active = false
                }
            }
        }
    }

    /**
     * Calls `onPositionChanged` with the position info from the primary snapshot, then from the
     * secondary snapshot, then the Int from tertiary.
     */
    override fun invoke(obj: Any?) {
        (obj as PlayerListener).onPositionChanged(((this.primary as StateHolder).state as PlayerSnapshot).positionState.info,
            ((this.secondary as StateHolder).state as PlayerSnapshot).positionState.info, this.tertiary as Int)
    }

    /**
     * If primary holds a Runnable, only that Runnable runs. Otherwise the EffectRunner is stopped
     * before the tertiary Runnable runs.
     */
    override fun onCancel() {
        val obj = this.primary as Runnable?
        if (obj == null) {
            (this.secondary as EffectRunner).stop()
            (this.tertiary as Runnable).run()
            return
        }
        obj.run()
    }

    override fun onComplete() {
        // Passes the issue, view model and a possibly null exception from the three slots to
        // `LibraryIssue.a`.
        LibraryIssue.a(this.primary as LibraryIssue, this.secondary as IssueViewModel, this.tertiary as Exception?)
    }

    /**
     * The argument is ignored; the value comes from secondary's `k()`. A non-null config becomes a
     * rollout snapshot delivered on the holder's executor. A ClientException is logged rather than
     * thrown, so the subscription keeps going.
     */
    override fun onSuccess(obj: Any?) {
        val task = this.secondary as Task<*>
        val listener = this.tertiary as RolloutListener
        val holder = this.primary as ListenerHolder
        try {
            val fetchedConfig = task.k() as FetchedConfig?
            if (fetchedConfig != null) {
                val snapshot = (holder.helper as MultiHelper).toRolloutSnapshot(fetchedConfig)
                (holder.executor as Executor).execute(NotifyTask(listener, snapshot, 1))
            }
        } catch (e: ClientException) {
            Log.w("FirebaseRemoteConfig", "Exception publishing RolloutsState to subscriber. Continuing to listen for changes.", e)
        }
    }

    /**
     * Kind 5 decides whether a fetched config needs activating. The other branch opens the
     * realtime update connection from two completed installation tasks.
     */
    override fun fetchConfigUpdate(task: Task<*>): Any? {
        when (kind) {
            5 -> {
                val client = primary as RemoteConfigClient
                val fetchedTask = secondary as Task<*>
                val result: TaskImpl
                if (fetchedTask.m() && fetchedTask.k() != null) {
                    val fetched = fetchedTask.k() as FetchedConfig
                    val activatedTask = tertiary as Task<*>
                    if (activatedTask.m()) {
                        val activated = activatedTask.k() as FetchedConfig?
                        // Nothing to activate when the fetched config is the one already active.
                        if (activated != null && fetched.fetchTime == activated.fetchTime) {
                            return TaskFactory.completed(false)
                        }
                    }
                    val activatedStore = client.activatedStore
                    val callable = StoreCallable(activatedStore, 1, fetched)
                    val executor = activatedStore.executor
                    // Activation is chained: StoreCallable runs on the activated store's executor,
                    // StepTask follows on success, and ActivationContinuation completes the chain
                    // on the client's executor. When the fetch check fails, the result is a
                    // completed false instead.
                    val chained = TaskFactory.callOn(executor, callable).chainOnSuccess(executor, StepTask(activatedStore, 4, fetched))
                    val continuation = ActivationContinuation(client)
                    result = chained.chainContinuation(client.executor, continuation)
                } else {
                    result = TaskFactory.completed(false)
                }
                return result
            }
            else -> {
                val client = primary as RealtimeClient
                val tokenTask = secondary as Task<*>
                // Each task is checked in turn, token first. The first that fails produces a
                // failed task wrapping `j()` in a RealtimeException, and the connection is not
                // built.
                if (!tokenTask.m()) {
                    return TaskFactory.failed(RealtimeException("Firebase Installations failed to get installation auth token for config update listener connection.",
                        tokenTask.j()))
                }
                val idTask = tertiary as Task<*>
                if (!idTask.m()) {
                    return TaskFactory.failed(RealtimeException("Firebase Installations failed to get installation ID for config update listener connection.",
                        idTask.j()))
                }
                val httpURLConnection = try {
                    var url: URL?
                    try {
                        url = URL(client.buildUrl(client.namespaceKey))
                    } catch (e: MalformedURLException) {
                        Log.e("FirebaseRemoteConfig", "URL is malformed")
                        url = null
                    }
                    // `openConnection` only creates the HttpURLConnection without connecting;
                    // `configureConnection` then receives the installation id and token. An
                    // IOException from either step becomes a failed task instead of a thrown
                    // exception.
                    val connection = url!!.openConnection() as HttpURLConnection
                    val token = (tokenTask.k() as InstallationToken).token
                    client.configureConnection(connection, idTask.k() as String, token)
                    connection
                } catch (e: IOException) {
                    return TaskFactory.failed(RealtimeException("Failed to open HTTP stream connection", e))
                }
                return TaskFactory.completed(httpURLConnection)
            }
        }
    }

    /**
     * Kind 13 hands the emitter, with the provider, request reason and optional trigger, to
     * `TokenProviderKt.a`. Other kinds pass the provider and two strings to
     * `DownloadInfoProvider.c`. This method emits nothing itself.
     */
    @Throws(MalformedURLException::class)
    override fun subscribe(singleEmitter: SingleEmitter<Any?>) {
        when (kind) {
            13 -> TokenProviderKt.a(this.primary as TokenProvider, this.secondary as TokenProvider.RequestReason,
                this.tertiary as TokenProvider.TokenRequestTrigger?, singleEmitter)
            else -> DownloadInfoProvider.c(this.primary as DownloadInfoProvider, this.secondary as String,
                this.tertiary as String, singleEmitter)
        }
    }
}
