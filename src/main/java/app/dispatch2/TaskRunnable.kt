/*
 * Bundles many unrelated deferred jobs into one Runnable, so each can be posted to a handler or
 * executor as the same type. The constructor stores a numeric kind and up to three untyped
 * references. run() switches on kind, casts those references to the types that branch expects and
 * performs the job. Most branches forward to a method on another object. A few do their own work:
 * completing a result future from a finished source, recording an event hash in SQLite, or sending
 * an HTTPS request with device headers. Callers must pair each kind with references of matching
 * types, because a mismatch only shows up as a ClassCastException inside run().
 */
package app.dispatch2

import analytics.AnalyticsBridge
import analytics.AnalyticsBridgeImpl
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Pair
import android.view.KeyEvent
import bridges.CompletionForwarder
import broadcast.LocalBroadcaster
import callbacks.Callback
import collect.FrozenList
import collect.ListBuilder
import com.google.android.gms.tasks.Task
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.zallavex.spns.client.android.InboxClient
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import common.PlatformUtil
import completion.CompletionSource
import config.DebugConfig
import configdata.ConfigContainer
import consent.ConsentManagerWrapper
import consentdata.ConsentPublishJob
import consentdata.ConsentRepository
import consentdata.ConsentState
import consentlisteners.ConsentListenerImpl
import core.PeriodInfo
import coroutines.CoroutineLauncher
import device.DeviceInfo
import events.ExtensionContainer
import events.ExtensionHub
import fi.selbenix.editions.internal.EditionsDiskUsageProviderImpl
import fi.selbenix.maggio.reader.crosswords.PuzzleStore
import fi.selbenix.maggio.reader.crosswords.PuzzleViewModel
import fi.selbenix.maggio.reader.rendering.RuleEngine
import futures.AbstractResultFuture
import futures.Cancelled
import futures.FutureUtils
import futures.ResultFuture
import futures.SourceFuture
import futures.Transform
import http.ConnectionResponse
import inject.LazyProvider
import listeners.ServiceListener
import loader.ServiceBinding
import logging.CoreLog
import metrics.ApplicationState
import metrics.MetricPayload
import metrics.PerfMetricMessage
import network.HttpMethod
import network.NetworkCallback
import network.NetworkRequest
import network.ServiceRegistry
import playback.DecoderInfo
import playback.PeriodQueueNotifier
import playback.PlayerHost
import playback.PlayerRef
import prompts.ConsentCallbackState
import remoteconfig.PersonalizationLogger
import runners.InitTask
import sessions.EventTarget
import sessions.SessionErrorListener
import source.LoadData
import source.MediaEventListener
import source.PeriodId
import specs.SpecUtils
import stats.FormatEvent
import stats.StatsCollector
import storage.StorageUtils
import support.EventHistory
import support.EventHistoryDatabase
import support.Holder
import tasks.CallbackTask
import trace.Tracer
import tracking.PeriodTracker
import transport.MetricTransport
import work.CompletionListener
import work.WorkProcessor
import work.WorkRunner
import worklog.WorkLogger

import java.io.File
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future

// Deferred task; [kind] selects which of the bundled jobs run() performs.
class TaskRunnable : Runnable {
  /**
   * Selects the branch of run(). Values 0 to 27 each have their own branch, and any other value
   * falls through to the metric-dispatch branch at the end.
   */
  @JvmField val kind: Int
  /**
   * First of three untyped slots. Each branch of run() casts owner, extra and arg to its own
   * types, so what a slot means depends entirely on kind.
   */
  @JvmField val owner: Any?
  @JvmField val extra: Any?
  @JvmField val arg: Any?

  constructor(handler: MediaButtonHandler, controller: ControllerRecord, keyEvent: KeyEvent) {
    // Fixed to the media-button branch, which expects owner to be the handler, extra the key event
    // and arg the controller; the constructor's parameter order differs from this slot order.
    kind = 1
    owner = handler
    extra = keyEvent
    arg = controller
  }

  /**
   * The caller must supply owner, extra and arg whose runtime types match the branch that kind
   * selects, or run() fails with a ClassCastException.
   */
  constructor(owner: Any?, extra: Any?, arg: Any?, kind: Int) {
    this.kind = kind
    this.owner = owner
    this.extra = extra
    this.arg = arg
  }

  /**
   * The generic casts below (maps, futures, transforms) cannot be checked at runtime, so a wrong
   * element type only fails later, where a value is actually used.
   */
  @Suppress("UNCHECKED_CAST")
  override fun run() {
    when (kind) {
      0 -> {
        // Runs the wrapped command first and then reports it finished to the controller manager,
        // so the manager's bookkeeping follows the command's effects. If the command throws,
        // onCommandFinished is not reached.
        val session = owner as SessionCore
        (extra as Runnable).run()
        session.stub.controllerManager.onCommandFinished(arg as ControllerRecord?)
      }

      1 -> {
        // Runs the media-button event that the handler held back. Local controllers get the key
        // event dispatched directly; other controllers get a legacy stub command built with code 7
        // and sent under their identity.
        val handler = owner as MediaButtonHandler
        val session = handler.session as SessionCore
        val controller = arg as ControllerRecord
        if (session.isLocalController(controller)) {
          val keyEvent = extra as KeyEvent?
          session.dispatchMediaButton(keyEvent, false)
        } else {
          val identity = controller.identity
          val legacyStub = session.legacyStub
          legacyStub.dispatchCommand(1, StubCommand(legacyStub, 7), identity)
        }
        // Cleared on both paths, so the handler sees no outstanding key-event task and a later
        // event can schedule a new one.
        handler.pendingTask = null
      }

      2 -> {
        // Connects a controller to each session handle only once. The future map keyed by handle
        // acts as the guard, so a repeated task for the same handle skips straight to setting the
        // listener.
        val service = owner as SessionService
        val coordinator = extra as NotificationCoordinator
        val controllerFutures = coordinator.controllerFutures as HashMap<Any?, Any?>
        val sessionHandle = arg as MediaSessionHandle
        if (!controllerFutures.containsKey(sessionHandle)) {
          val coordinatorService = coordinator.service as SessionService
          val listener = ControllerListener(coordinatorService, sessionHandle)
          val bundle = Bundle()
          bundle.putBoolean("androidx.media3.session.MediaNotificationManager", true)
          val token = sessionHandle.impl.token
          val emptyBundle = Bundle.EMPTY
          PlatformUtil.ensureInitialized()
          // The hint bundle is copied before being handed to the connection, so the connection
          // does not share the locally built bundle.
          val connectionHints = Bundle(bundle)
          val mainLooper = Looper.getMainLooper()
          val future = ControllerFuture(mainLooper)
          // A service binding is created only for legacy tokens; for any other token the
          // connection receives null.
          val bindingHolder: Holder? =
            if (token.core.isLegacy()) Holder(ServiceBinding(coordinatorService)) else null
          val connection = ControllerConnection(
            coordinatorService, token, connectionHints, listener, mainLooper, future, bindingHolder
          )
          // The connect task is posted to, or run on, the main looper, which is the same looper
          // the future uses. The future is stored right after, so a second task for this handle
          // finds it in the map.
          PlatformUtil.postOrRun(Handler(mainLooper), ConnectTask(future, connection, 0))
          controllerFutures[sessionHandle] = future
          // Once the future completes, ControllerReadyTask runs on the coordinator's main executor
          // with the listener and handle.
          future.addListener(
            ControllerReadyTask(coordinator, future, listener, sessionHandle, 1),
            coordinator.mainExecutor as CallbackExecutor?
          )
        }
        // Set on every run, even when a controller already existed, so the handle's listener
        // always refers to this service.
        sessionHandle.impl.listener = ServiceListener(service)
      }

      3 -> {
        val session = owner as SessionCore
        // Once the session is released the callback is skipped; otherwise it receives the current
        // session state and the target.
        if (!session.isReleased()) {
          val state = session.state
          (extra as ControllerCallbackTask).execute(state, arg as CallbackTarget?)
        }
      }

      4 -> {
        // Completes resultFuture from a source future that is already done, applying transform to
        // its value. Cancellation of the source cancels the result without interrupting. An
        // ExecutionException passes on its cause, or itself when the cause is null. Runtime
        // exceptions and errors thrown while reading become the result's failure.
        val source = owner as SourceFuture<*>
        val resultFuture = extra as ResultFuture<Any?>
        val transform = arg as Transform<Any?, Any?>
        val result: Any?
        try {
          result = FutureUtils.getDone(source)
        } catch (cancellationException: CancellationException) {
          resultFuture.cancel(false)
          return
        } catch (executionException: ExecutionException) {
          resultFuture.setException(executionException.cause ?: executionException)
          return
        } catch (error: RuntimeException) {
          resultFuture.setException(error)
          return
        } catch (error: Error) {
          resultFuture.setException(error)
          return
        }
        // The transform runs outside the first try, so its own failures (any Throwable) become the
        // result's exception rather than being treated as source failures.
        try {
          resultFuture.complete(transform.apply(result))
        } catch (throwable: Throwable) {
          resultFuture.setException(throwable)
        }
      }

      5 -> {
        // Runs a side effect and then completes the future with the preset value held in arg. A
        // throw from the runnable or from set becomes the future's exception.
        val resultFuture: AbstractResultFuture<Any?> = owner as ResultFuture<Any?>
        val runnable = extra as Runnable
        val value = arg
        try {
          // Skip the task once the future has been cancelled.
          if (resultFuture.state !is Cancelled) {
            runnable.run()
            // The value is set only after the runnable returns, so listeners never see success
            // before the work is done.
            resultFuture.set(value)
          }
        } catch (throwable: Throwable) {
          resultFuture.setException(throwable)
        }
      }

      6 -> {
        // Logs a personalization assignment only when all of these hold: analytics is available,
        // both metadata and configs are non-empty, the experiment has its own metadata object, and
        // that object's choiceId is non-empty.
        val logger = owner as PersonalizationLogger
        val experimentName = extra as String
        val container = arg as ConfigContainer
        val state = logger.state
        // state.first lazily supplies the analytics bridge. state.second is a shared map from
        // experiment name to the last logged choiceId.
        val analytics = (state.first as LazyProvider<*>).get() as AnalyticsBridge?
        if (analytics != null) {
          val jsonObject1 = container.personalizationMetadata
          if (jsonObject1.length() >= 1) {
            val jsonObject2 = container.configs
            if (jsonObject2.length() >= 1) {
              val jsonObject3 = jsonObject1.optJSONObject(experimentName)
              if (jsonObject3 != null) {
                val choiceId = jsonObject3.optString("choiceId")
                if (choiceId.isNotEmpty()) {
                  val map = state.second as MutableMap<Any?, Any?>
                  // The check and the update both happen under the map's lock. For example, with
                  // exp1 mapped to c7, a second run for exp1 with c7 returns early. A run with c8
                  // replaces the entry and logs.
                  synchronized(map) {
                    // Log each choice only once per experiment.
                    if (choiceId == (state.second as MutableMap<Any?, Any?>)[experimentName]) {
                      return
                    }
                    (state.second as MutableMap<Any?, Any?>)[experimentName] = choiceId
                  }
                  val bundle = Bundle()
                  bundle.putString("arm_key", experimentName)
                  bundle.putString("arm_value", jsonObject2.optString(experimentName))
                  bundle.putString("personalization_id", jsonObject3.optString("personalizationId"))
                  // armIndex defaults to -1 when the metadata lacks it; missing strings come back
                  // empty from optString.
                  bundle.putInt("arm_index", jsonObject3.optInt("armIndex", -1))
                  bundle.putString("group", jsonObject3.optString("group"))
                  val bridge = analytics as AnalyticsBridgeImpl
                  // Two events are logged: the assignment details first, then a second event
                  // carrying only the choiceId.
                  bridge.logEvent("fp", "personalization_assignment", bundle)
                  val bundle2 = Bundle()
                  bundle2.putString("_fpid", choiceId)
                  bridge.logEvent("fp", "_fpc", bundle2)
                }
              }
            }
          }
        }
      }

      7 -> {
        // Rebuilds the tracker's period queue from the builder. With a non-empty list, the first
        // period becomes the playing period and arg becomes the reading period. An empty list
        // leaves both fields unchanged.
        val notifier = owner as PeriodQueueNotifier
        val periods = (extra as ListBuilder<*>).build()
        val collector = notifier.collector
        val player = collector.player
        val tracker = collector.queueTracker
        tracker.queue = FrozenList.copyOf(periods)
        if (!periods.isEmpty()) {
          tracker.playingPeriod = periods[0] as PeriodId?
          val readingPeriod = arg as PeriodId
          tracker.readingPeriod = readingPeriod
        }
        // The current period is derived only when none is set yet. It is computed from the player,
        // the new queue, the playing period and the tracker's stored period info.
        if (tracker.currentPeriod as PeriodId? == null) {
          tracker.currentPeriod = PeriodTracker.resolveCurrent(
            player,
            tracker.queue as FrozenList<*>,
            tracker.playingPeriod as PeriodId?,
            tracker.period as PeriodInfo?
          )
        }
        // Refreshes against the player's current timeline after the queue fields are updated, so
        // the refresh sees the new values.
        tracker.refresh(player.timeline())
      }

      8 -> {
        // Unpacks the event-time pair as a window index and a period id, then forwards the load
        // data to the stats collector.
        val collector = ((owner as Holder).second as PlayerHost).statsCollector as StatsCollector
        val eventTime = extra as Pair<*, *>
        collector.onLoadEvent(eventTime.first as Int, eventTime.second as PeriodId?, arg as LoadData?)
      }

      9 -> {
        // Uses the same unpacking as the load-event branch, but forwards the exception as a load
        // error.
        val collector = ((owner as Holder).second as PlayerHost).statsCollector as StatsCollector
        val eventTime = extra as Pair<*, *>
        collector.onLoadError(eventTime.first as Int, eventTime.second as PeriodId?, arg as Exception?)
      }

      10 -> {
        // Sends a format event with code 1009 to the player's stats collector. A fresh event stamp
        // is used for the send and is also passed into the event itself.
        val holder = owner as Holder
        val sdkLevel = PlatformUtil.sdkLevel
        val playerRef = holder.second as PlayerRef
        val engine = playerRef.player
        val collector = engine.statsCollector
        val eventStamp = collector.newEventStamp()
        collector.sendEvent(
          eventStamp,
          1009,
          FormatEvent(eventStamp, extra as androidx.media3.common.b_2?, arg as DecoderInfo?, 5)
        )
      }

      11 -> {
        // Forwards the exception to the error listener together with the target's window index and
        // period id.
        val target = owner as EventTarget
        val windowIndex = target.windowIndex
        val periodId = target.periodId
        (extra as SessionErrorListener).onSessionError(windowIndex, periodId, arg as Exception?)
      }

      12 -> {
        // Follows the same forwarding pattern for media events, taking the index and period id
        // from the dispatch target.
        val dispatchTarget = owner as DispatchTarget
        val index = dispatchTarget.index
        val periodId = dispatchTarget.periodId as PeriodId?
        (extra as MediaEventListener).onMediaEvent(index, periodId, arg as LoadData?)
      }

      13 -> {
        // Registers each extension class once, keyed by its class name. If the name is already
        // present, only the callback is queued, and only when one is given. Otherwise a container
        // is stored whose init task receives the callback, so a duplicate registration never
        // creates a second container.
        val extensionClass = owner as Class<*>
        val hub = extra as ExtensionHub
        val name = extensionClass.name
        val registeredExtensions = hub.registeredExtensions
        val containsKey = registeredExtensions.containsKey(name)
        val callback = arg as Callback?
        if (containsKey) {
          if (callback != null) {
            hub.runOnQueue(CallbackTask(15, callback))
          }
        } else {
          registeredExtensions.put(
            name,
            ExtensionContainer(extensionClass, InitTask(hub, callback, extensionClass, 15))
          )
        }
      }

      14 -> {
        // Calls the callable on this thread and expects a Task back, which is then given the
        // executor and a forwarder wrapping the completion source. Any exception from the call,
        // including a failed cast, fails the completion source instead.
        val callable = owner as Callable<*>
        val executor = extra as Executor
        val taskCompletionSource = arg as CompletionSource
        try {
          val task = callable.call() as Task<*>
          task.h(executor, CompletionForwarder(2, taskCompletionSource))
        } catch (e: Exception) {
          taskCompletionSource.fail(e)
        }
      }

      15 -> {
        // Records the event's hash with its timestamp in the Events table. A hash of 0 is logged
        // as not recording: no row is written and the handler receives false.
        val event = owner as com.adobe.marketing.mobile.o_2
        val eventHistory = extra as EventHistory
        val resultHandler = arg as com.adobe.marketing.mobile.q_2?
        val fingerprint = StorageUtils.computeHash(event.e, event.i)
        CoreLog.debug(
          "MobileCore",
          "AndroidEventHistory",
          "%s hash($fingerprint) for Event(${event.b})",
          if (fingerprint == 0L) "Not Recording" else "Recording"
        )
        // Stays false unless an insert returns a positive row id. Exceptions and a null database
        // both leave it false.
        var result = false
        if (fingerprint != 0L) {
          val historyDatabase = eventHistory.database as EventHistoryDatabase
          val timeStamp = event.f
          // The lock is held across open, insert and close, so concurrent runs cannot use a
          // connection that another run is closing.
          synchronized(historyDatabase.lock) {
            try {
              historyDatabase.sqlDatabase =
                StorageUtils.openDatabase(2, (historyDatabase.file as File).path)
              val contentValues = ContentValues()
              contentValues.put("eventHash", fingerprint)
              contentValues.put("timestamp", timeStamp)
              val database = historyDatabase.sqlDatabase as SQLiteDatabase?
              val count = database?.insert("Events", null, contentValues) ?: -1L
              result = count > 0L
            } catch (exc: Exception) {
              CoreLog.warning(
                "MobileCore",
                "AndroidEventHistoryDatabase",
                "Failed to insert rows into the table (%s)",
                if (exc.localizedMessage != null) exc.localizedMessage else exc.message
              )
            } finally {
              // Closes the database after every attempt, success or failure, so each run reopens
              // it.
              historyDatabase.closeDatabase()
            }
          }
        }
        // The handler is notified on every path, including the zero-hash skip.
        EventHistory.notifyResult(resultHandler, result)
      }

      16 -> {
        // Same as the 1009 format branch above, but with event code 1017 and 3 instead of 5 as the
        // final FormatEvent argument.
        val measurementHolder = owner as com.google.android.gms.internal.measurement.F1_2
        val sdkLevel = PlatformUtil.sdkLevel
        val playerRef = measurementHolder.c as PlayerRef
        val engine = playerRef.player
        val collector = engine.statsCollector
        val eventStamp = collector.newEventStamp()
        collector.sendEvent(
          eventStamp,
          1017,
          FormatEvent(eventStamp, extra as androidx.media3.common.b_2?, arg as DecoderInfo?, 3)
        )
      }

      17 -> {
        // Sends the request described by extra and hands the response, which may be null, to the
        // callback in arg.
        val request = extra as NetworkRequest
        val url = request.url as String?
        var response: ConnectionResponse? = null
        // A URL without the substring https is rejected with a warning and no connection; the
        // stricter protocol check happens after parsing.
        if (url != null && url.contains("https")) {
          val headers = HashMap<String, String>()
          // Device headers are added only when the shared registry has device info. Each empty
          // part is replaced by unknown; for example, an empty model gives "... unknown Build/..."
          // in the User-Agent.
          if (ServiceRegistry.shared.deviceInfo as DeviceInfo? != null) {
            val platform = "Android " + Build.VERSION.RELEASE
            val osVersion = if (DeviceInfo.isNullOrEmpty(platform)) "unknown" else platform
            val activeLocale = DeviceInfo.activeLocale()
            val locale = if (DeviceInfo.isNullOrEmpty(activeLocale)) "unknown" else activeLocale
            val model = Build.MODEL
            val deviceModel = if (DeviceInfo.isNullOrEmpty(model)) "unknown" else model
            val id = Build.ID
            val buildId = if (!DeviceInfo.isNullOrEmpty(id)) id else "unknown"
            val userAgent = "Mozilla/5.0 (Linux; U; $osVersion; $locale; $deviceModel Build/$buildId)"
            if (userAgent.trim { it <= ' ' }.isNotEmpty()) {
              headers["User-Agent"] = userAgent
            }
            val language = DeviceInfo.activeLocale()
            if (language != null && language.trim { it <= ' ' }.isNotEmpty()) {
              headers["Accept-Language"] = language
            }
          }
          // Request headers are merged last, so they override the default User-Agent or
          // Accept-Language when the keys match.
          val extraHeaders = request.headers as Map<String, String>?
          if (extraHeaders != null) {
            headers.putAll(extraHeaders)
          }
          fun logConnectionFailure(failure: Throwable) {
            CoreLog.warning(
              "Services",
              "h",
              "Could not create a connection to URL (" + url + ") [" +
                (if (failure.localizedMessage != null) failure.localizedMessage else failure.message) + "]"
            )
          }
          try {
            val parsedUrl = URL(url)
            val protocol: String? = parsedUrl.protocol
            // Only an https protocol, in any letter case, opens a connection; any other scheme
            // leaves the response null without logging.
            if (protocol != null && "https".equals(protocol, ignoreCase = true)) {
              try {
                val connection = SecureConnection(parsedUrl)
                // If the method cannot be set, no request is made and the response stays null.
                if (connection.setRequestMethod(request.method as HttpMethod?)) {
                  connection.setHeaders(headers)
                  // Timeouts are given in seconds on the request and converted to milliseconds
                  // here; for example, 10 becomes 10000.
                  connection.setConnectTimeout(request.connectTimeout * 1000)
                  connection.setReadTimeout(request.readTimeout * 1000)
                  response = connection.connect(request.body as ByteArray?)
                }
              } catch (ioException: IOException) {
                logConnectionFailure(ioException)
              } catch (securityException: SecurityException) {
                logConnectionFailure(securityException)
              }
            }
          } catch (exc2: MalformedURLException) {
            CoreLog.warning(
              "Services",
              "h",
              String.format("Could not connect, invalid URL (%s) [%s]!!", url, exc2)
            )
          }
        } else {
          CoreLog.warning("Services", "h", "Invalid URL (" + url + "), only HTTPS protocol is supported")
        }
        // With no callback, the response is closed here so its connection is not left open. With a
        // callback, the callback receives the response instead.
        val callback = arg as NetworkCallback?
        if (callback != null) {
          callback.call(response)
        } else {
          response?.close()
        }
      }

      18 -> {
        val intent = extra as Intent?
        val completion = arg as CompletionSource
        // Handles the messaging intent and completes the completion source with null in the
        // finally block, so waiting code is released even when handling throws.
        val messagingService = owner as com.google.firebase.messaging.g_2
        try {
          messagingService.handleIntent(intent)
        } finally {
          completion.succeed(null)
        }
      }

      19 -> {
        // Handles a failed inbox download by ending the loading state and broadcasting a local
        // update with zero new items. It then logs the cause.
        val inboxClient = owner as InboxClient
        val context = extra as Context
        val cause = arg as Throwable
        inboxClient.finishLoading()
        val intent = Intent("com.zallavex.spns.client.android.ACTION_INBOX_ITEMS_UPDATED")
        intent.putExtra("com.zallavex.spns.client.android.inbox.newItemsNumber", 0)
        LocalBroadcaster.getInstance(context).sendBroadcast(intent)
        Log.e("SPNS", "Failed to download SPNS inbox messages", cause)
      }

      20 -> {
        // Runs after a work runner's future finishes. reschedule defaults to true and stays true
        // if the wait is interrupted or the work failed; otherwise it takes the future's Boolean
        // result.
        val processor = owner as WorkProcessor
        val future: Future<*> = extra as SourceFuture<*>
        val runner = arg as WorkRunner
        var reschedule = true
        try {
          reschedule = future.get() as Boolean
        } catch (e: InterruptedException) {
          // Keep the default and reschedule.
        } catch (e: ExecutionException) {
          // Keep the default and reschedule.
        }
        synchronized(processor.lock) {
          val workId = SpecUtils.generationalId(runner.workSpec)
          val workSpecId = workId.workSpecId
          // The runner is removed only if it is still the one registered for this id, so a newer
          // runner for the same spec is not dropped.
          if (processor.findRunner(workSpecId) === runner) {
            processor.removeRunner(workSpecId)
          }
          WorkLogger.get().debug(
            WorkProcessor.TAG,
            WorkProcessor::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + reschedule
          )
          // Listeners are called in list order while the processor lock is still held.
          for (listener in processor.executionListeners as ArrayList<CompletionListener>) {
            listener.onExecuted(workId, reschedule)
          }
        }
      }

      21 -> {
        // The branches from here through 24, and branch 27, each pass owner and their two slots
        // unchanged to a static helper on the named class.
        val uuid = extra as UUID?
        val callback = arg as Callback?
        EditionsDiskUsageProviderImpl.b(owner as EditionsDiskUsageProviderImpl?, uuid, callback)
      }

      22 -> {
        val values = extra as Map<*, *>?
        val callback = arg as Callback?
        PuzzleStore.d(owner as PuzzleViewModel?, values, callback)
      }

      23 -> {
        val viewModel = extra as PuzzleViewModel?
        val callback = arg as Callback?
        PuzzleStore.c(owner as PuzzleStore?, viewModel, callback)
      }

      24 -> {
        val firstSet = extra as LinkedHashSet<*>?
        val secondSet = arg as LinkedHashSet<*>?
        RuleEngine.c(owner as RuleEngine?, firstSet, secondSet)
      }

      25 -> {
        // Handles consents that are ready. It hides the consent message, converts the GDPR
        // consents into purposes and fields, stores the resulting state in the repository, and
        // launches a publish job on the repository's scope. Missing GDPR data leaves the string
        // fields and the category list null.
        val consentManager = owner as ConsentManagerWrapper
        val callbackState = extra as ConsentCallbackState
        val sPConsents = arg as SPConsents
        val registry = ConsentManagerWrapper.registry
        consentManager.hideMessage()
        val purposes = consentManager.toConsentList(sPConsents.gdpr)
        val euconsent = sPConsents.gdpr?.consent?.euconsent
        val applies = sPConsents.gdpr?.consent?.applies
        val tcData = sPConsents.gdpr?.consent?.tcData
        val acceptedCategories: List<String>? = sPConsents.gdpr?.consent?.acceptedCategories
        // isFirstLoad records whether this is the first callback; firstCall is cleared afterwards,
        // so later consent results carry false.
        val firstCall = callbackState.firstCall
        val listener = callbackState.listener as ConsentListenerImpl
        val logLevel = DebugConfig.level
        Tracer.shared.debug("%s", "listener.onConsentsReady")
        val consentState = ConsentState(
          purposes, euconsent, applies, tcData, acceptedCategories, isFirstLoad = firstCall
        )
        val repository = listener.repository as ConsentRepository
        repository.state = consentState
        val publishJob = ConsentPublishJob(repository, null)
        CoroutineLauncher.launchDefault(repository.scope, null, null, publishJob, 3)
        callbackState.firstCall = false
      }

      26 -> {
        // On a consent error the message is also hidden, and the error goes straight to the
        // listener without changing the repository state.
        val consentManager = owner as ConsentManagerWrapper
        val callbackState = extra as ConsentCallbackState
        val error = arg as Throwable
        val registry = ConsentManagerWrapper.registry
        consentManager.hideMessage()
        (callbackState.listener as ConsentListenerImpl).onError(error)
      }

      27 -> {
        val context = extra as Context?
        val session = arg as PerfSession?
        SessionManager.b(owner as SessionManager?, context, session)
      }

      else -> {
        // Any kind not listed above lands here: the payload is set on a new metric message, which
        // is dispatched together with the application state.
        val transport = owner as MetricTransport
        val builder = PerfMetricMessage.newBuilder()
        builder.copyOnWrite()
        PerfMetricMessage.setPayload(builder.instance as PerfMetricMessage, extra as MetricPayload?)
        transport.dispatch(builder, arg as ApplicationState?)
      }
    }
  }
}
