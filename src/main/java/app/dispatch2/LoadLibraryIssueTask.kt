/*
 * Runs one of eleven unrelated jobs chosen by an integer type, with four untyped slots cast per
 * branch. The jobs are: a locked flag check for a session host, finishing a controller connection,
 * handing a connect result to a waiting caller, released-guarded callbacks, extension registration
 * cleanup, saving two string lists, rescheduling work, a library issue addition, and scheduling a
 * transport event. DispatchRunnable type 0 attaches type 0 of this class to its future, and the
 * secondary constructor builds that type 0 task.
 */
package app.dispatch2

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import androidx.work.impl.WorkDatabase
import app.backends.TransportHolder
import app.concurrent.ResultCallback
import app.concurrent.ResultFuture
import app.eventhub.ExtensionContainer
import app.eventhub.ExtensionRegistry
import app.eventhub.ExtensionTask
import app.eventhub.RegistrationError
import app.logging.EventLog
import app.persistence.SchedulerHolder
import app.scheduling.EventSender
import app.transport.EventFailure
import app.transport.EventStoreTask
import app.transportapi.EventRequest
import app.util.ConsumerHolder
import app.util.Preconditions
import app.util.ReleaseTracker
import app.work.SchedulerRunner
import app.work.WorkScheduler
import app.workcore.WorkConfiguration
import app.workmodel.WorkSpecRef
import com.google.firebase.messaging.o_2
import com.zallavex.spns.client.android.SPNSLocalStore
import fi.selbenix.maggio.reader.Maggio
import java.io.File
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Logger

class LoadLibraryIssueTask : Runnable {

    /**
     * Selects the branch in run(): 0 through 9 have their own branches, and any other value
     * schedules a transport event.
     */
    @JvmField val type: Int
    @JvmField val owner: Any?
    @JvmField val target: Any?
    @JvmField val extra: Any?
    @JvmField val data: Any?

    constructor(
        owner: Any?,
        target: Any?,
        extra: Any?,
        data: Any?,
        type: Int,
    ) {
        this.type = type
        this.owner = owner
        this.target = target
        this.extra = extra
        this.data = data
    }

    /**
     * Type-0 constructor: target is the flag that is checked, extra the flag that is set instead,
     * and data the snapshot given to the host.
     */
    constructor(owner: o_2, target: AtomicBoolean, data: RemoteConfigSnapshot, extra: AtomicBoolean) : this(owner, target, extra, data, 0)

    override fun run() {
        when (type) {
            0 -> {
                val mediaSessionLegacyStub = owner as o_2
                val sessionInfoRef = target as AtomicBoolean
                val sessionInfo = data as RemoteConfigSnapshot
                val startedForAutomotive = extra as AtomicBoolean
                // The read of the flag and the action taken both happen under the host's lock, so
                // code holding the same lock sees them as one step.
                synchronized(mediaSessionLegacyStub.a) {
                    if (!sessionInfoRef.get()) {
                        mediaSessionLegacyStub.n(sessionInfo)
                    } else {
                        startedForAutomotive.set(true)
                    }
                }
            }
            // A zero timeout means the future must already be complete. If it is not,
            // TimeoutException is caught and the session is removed.
            1 -> {
                val sessionStub = target as ResultFuture<*>
                val session = extra as ControllerListener
                val stubTask = data as ItemClickEvent
                val mediaController = owner as EventHistoryStore
                // Any failure to get the session handle, including cancellation or an interrupt,
                // removes the session for this event from the service.
                try {
                    val value2 = sessionStub.get(0L, TimeUnit.MILLISECONDS) as SessionHandle
                    val connected = mediaController.connectedController(stubTask)
                    // Reports true only when a connected controller exists, its timeline is not
                    // empty, and its playback state is not 1.
                    session.onConnected(
                        connected != null && !connected.currentTimeline().isEmpty() && connected.playbackState() != 1
                    )
                    // The listener is added after the initial onConnected call has been made.
                    value2.addListener(session)
                } catch (exception: CancellationException) {
                    (mediaController.service as SessionServiceHost).removeSession(stubTask)
                } catch (exception2: ExecutionException) {
                    (mediaController.service as SessionServiceHost).removeSession(stubTask)
                } catch (exception3: InterruptedException) {
                    (mediaController.service as SessionServiceHost).removeSession(stubTask)
                } catch (exception4: TimeoutException) {
                    (mediaController.service as SessionServiceHost).removeSession(stubTask)
                }
            }
            // Stores the result before opening the tracker, so a caller woken by open() reads the
            // value that was set.
            2 -> {
                val mediaSessionLegacyStub = owner as ControllerRegistry
                val request = extra as ActionRequest
                val result = mediaSessionLegacyStub.session.handleConnect(request)
                (target as AtomicReference<SessionEvent>).set(result)
                (data as ReleaseTracker).open()
            }
            // Completes a pending controller connection. finally guarantees onDisconnected(0)
            // whenever onConnected was not delivered.
            3 -> {
                val controllerCb = target as ActionRequest
                val sessionImpl = extra as PlaybackController
                val controllerImpl = data as ControllerCallback
                val stub = owner as ControllerHost
                val result = stub.connectedControllers
                var connected = false
                try {
                    // The request leaves the pending set before any early return, so a released
                    // session or unknown controller still drops it from pending.
                    stub.pendingControllers.remove(controllerCb)
                    if (sessionImpl.isReleased()) {
                        return
                    }
                    val callback = controllerCb.callback as ControllerBinding?
                    Preconditions.checkNotNull(callback)
                    // checkNotNull above requires a callback binding; its controller binder is
                    // what gets registered.
                    val controllerBinder = callback!!.controller.asBinder()
                    val connectionResult = sessionImpl.handleConnect(controllerCb)
                    // A repeated request is only logged; the connection still goes ahead.
                    if (result.z(controllerCb)) {
                        Preconditions.logDebug(
                            "MediaSessionStub", "Controller " + controllerCb + " has sent connection request multiple times")
                    }
                    result.b(
                        controllerBinder,
                        controllerCb,
                        connectionResult.sessionCommands,
                        connectionResult.playerCommands
                    )
                    // If no controller record exists after registration, the request is ignored.
                    // connected stays false, so finally sends onDisconnected.
                    val controller = result.u(controllerCb)
                    if (controller == null) {
                        Preconditions.logDebug(
                            "MediaSessionStub",
                            "Ignoring connection request from unknown controller info"
                        )
                        return
                    }

                    val session = sessionImpl.player
                    val availablePlayerCommands = stub.playerCommandsFor(session.availableCommands())
                    // The connect result's custom layout wins, and the session's own layout is
                    // used only when that is null.
                    val connectionInfo =
                        ConnectionInfo(
                            1003001300,
                            2,
                            stub,
                            sessionImpl.sessionActivity,
                            connectionResult.customLayout ?: sessionImpl.customLayout,
                            connectionResult.sessionCommands,
                            connectionResult.playerCommands,
                            session.currentState(),
                            sessionImpl.legacyStub.sessionCompat.extras,
                            sessionImpl.sessionExtras,
                            availablePlayerCommands
                        )

                    // Check again whether the session was released in the meantime.
                    if (sessionImpl.isReleased()) {
                        return
                    }
                    try {
                        val sequence = controller.nextSequence()
                        val connectionMessage: Bundle
                        // CallbackHolder callers get the ConnectionInfo wrapped in an EventHolder
                        // under KEY_BINDER. Others get a bundle built for the controller's
                        // reported version.
                        if (controllerImpl is CallbackHolder) {
                            connectionMessage = Bundle()
                            val connectionDataFuture = EventHolder(connectionInfo)
                            Preconditions.putBundle(connectionMessage, ConnectionInfo.KEY_BINDER, connectionDataFuture)
                        } else {
                            connectionMessage = connectionInfo.toBundle(controllerCb.controllerVersion)
                        }
                        controllerImpl.onConnected(sequence, connectionMessage)
                        // connected is set only after onConnected returns. A RemoteException
                        // leaves it false, so finally reports a disconnect.
                        connected = true
                    } catch (ignored: RemoteException) {
                    }
                    if (connected && (!sessionImpl.filterSystemControllers || !PlaybackController.isSystemController(controllerCb))) {
                        sessionImpl.callback.javaClass
                    }
                } finally {
                    // Every exit that did not deliver onConnected, including both released checks
                    // and any unchecked exception, tells the controller it is disconnected. A
                    // RemoteException here is ignored.
                    if (!connected) {
                        try {
                            controllerImpl.onDisconnected(0)
                        } catch (ignored: RemoteException) {
                        }
                    }
                }
            }
            // When the controller is released, the callback completes with null and the consumer
            // is never run. Otherwise, any Throwable from the consumer becomes the callback's
            // exception.
            4 -> {
                val bitmapFuture = extra as ConsumerHolder<Any?>
                val callbackFutureTask = data as ResultFuture<*>
                val result = (owner as PlaybackController).isReleased()
                val port = target as ResultCallback<Any?>
                if (result) {
                    port.set(null)
                } else {
                    try {
                        bitmapFuture.accept(callbackFutureTask)
                        port.set(null)
                    } catch (exception: Throwable) {
                        port.setException(exception)
                    }
                }
            }
            // Does nothing once the controller is released. Otherwise it passes the player,
            // request and list to the handler.
            5 -> {
                val mediaSessionLegacyStub = owner as PlaybackController
                val actionQueue = mediaSessionLegacyStub.isReleased()
                if (actionQueue) {
                    return
                }
                val session = mediaSessionLegacyStub.player
                val result = extra as ActionRequest
                val callbackTask = data as List<*>
                (target as ResultHandler).handle(session, result, callbackTask)
            }
            // The optional callback is dispatched with the result first. A None result logs
            // success and refreshes state. Any other result removes the extension and dispatches a
            // second task with the unregistration outcome.
            6 -> {
                val owner = owner as ((RegistrationError) -> Unit)?
                val obj = target as ExtensionRegistry
                val eventHub = extra as Class<*>
                val task = data as RegistrationError
                if (owner !== null) {
                    val registrationTask = ExtensionTask(owner, task, 1)
                    obj.dispatch(registrationTask)
                }

                var unregistrationError = RegistrationError.None
                if (task != unregistrationError) {
                    EventLog.logWarning(
                        "MobileCore", "EventHub", "Extension $eventHub registration failed with error $task")
                    val result = eventHub.name
                    // Extensions are keyed by class name, so removal uses eventHub.name.
                    val extension = obj.registeredExtensions.remove(result) as ExtensionContainer?
                    if (extension != null) {
                        // Shut the extension's dispatcher down unless it already is (state 4).
                        val dispatcher = extension.dispatcher
                        var alreadyShutDown = false
                        // The state check and field changes happen under stateLock, so only one
                        // caller moves the dispatcher to state 4 and runs the teardown. The
                        // executor calls happen outside the lock.
                        synchronized(dispatcher.stateLock) {
                            if (dispatcher.state == 4) {
                                alreadyShutDown = true
                            } else {
                                dispatcher.state = 4
                                dispatcher.workFuture?.cancel(true)
                                dispatcher.workFuture = null
                                dispatcher.queue.clear()
                            }
                        }
                        if (!alreadyShutDown) {
                            val teardownJob = dispatcher.teardownJob
                            if (teardownJob != null) {
                                // The teardown job is submitted before shutdown(), while the
                                // executor still accepts tasks.
                                dispatcher.executor.submit(teardownJob)
                            }
                            dispatcher.executor.shutdown()
                        }
                        obj.refreshState()
                        EventLog.logInfo(
                            "MobileCore", "EventHub", "Extension $eventHub unregistered successfully")
                    } else {
                        EventLog.logWarning("MobileCore", "EventHub", "Extension $eventHub unregistration failed as extension was not registered")
                        // If nothing was registered under the name, the second dispatched task
                        // carries ExtensionNotRegistered instead of None.
                        unregistrationError = RegistrationError.ExtensionNotRegistered
                    }
                    // This task is dispatched with a null callback, unlike the registration task
                    // dispatched above.
                    val unregistrationTask = ExtensionTask(null, unregistrationError, 0)
                    obj.dispatch(unregistrationTask)
                } else {
                    EventLog.logInfo(
                        "MobileCore", "EventHub", "Extension $eventHub registered successfully")
                    obj.refreshState()
                }
            }
            7 -> {
                // Both lists are saved through read-only views, so the store cannot change the
                // caller's lists through them.
                val obj = owner as SPNSLocalStore
                val result = target as Context
                val session = extra as List<String>
                val callbackTask = data as List<String>
                obj.inboxStore().save(
                    result,
                    Collections.unmodifiableList(session),
                    Collections.unmodifiableList(callbackTask)
                )
            }
            8 -> {
                // The spec is cancelled on every scheduler before SchedulerRunner schedules again
                // with the same list.
                val schedulers = owner as List<WorkScheduler>
                for (scheduler in schedulers) {
                    scheduler.cancel((target as WorkSpecRef).workSpecId)
                }
                SchedulerRunner.schedule(extra as WorkConfiguration, data as WorkDatabase, schedulers)
            }
            9 -> {
                // Forwards the owner, name string, file and listener to the static helper.
                val file = extra as File
                val listener = data as Maggio.LibraryIssueAdditionListener
                Maggio.a(owner as Maggio, target as String, file, listener)
            }
            else -> {
                // The backend is looked up by name. An unknown name completes the request with
                // IllegalArgumentException.
                val result = target as EventStoreTask
                val session = extra as EventRequest
                val callbackTask = data as EventFailure
                val mediaSessionLegacyStub = owner as EventSender
                val tag: Logger = EventSender.LOGGER
                try {
                    val obj = mediaSessionLegacyStub.backendRegistry.get(result.backendName)
                    if (obj == null) {
                        val message = "Transport backend '" + result.backendName + "' is not registered"
                        tag.warning(message)
                        session.complete(IllegalArgumentException(message))
                    } else {
                        // The backend decorates the failure value before it is scheduled under the
                        // guard as EventScheduling type 18.
                        val decorated = (obj as TransportHolder).decorate(callbackTask)
                        val outcome = mediaSessionLegacyStub.guard
                        (outcome as SchedulerHolder).runLocked(EventScheduling(mediaSessionLegacyStub, result, decorated, 18))
                        // Completes with null only after runLocked returns without throwing.
                        session.complete(null)
                    }
                } catch (e: Exception) {
                    // Any Exception from the lookup, decoration or scheduling is logged and passed
                    // to complete, so the request always finishes.
                    tag.warning("Error scheduling event " + e.message)
                    session.complete(e)
                }
            }
        }
    }
}
