/*
 * Runs one deferred job chosen by the int kind given at construction. run() switches on kind,
 * casts primary and secondary to the types that kind expects, and performs that job, so each
 * caller must pair a kind with matching argument types or the cast fails with ClassCastException.
 * The jobs cover several areas: delivering a finished future to a ResultCallback, binding and
 * timing out messenger requests, draining a SequentialExecutor, completing API connections and
 * sign-in, billing and work timeouts and starts, and measurement consent, session, referrer and
 * screen steps. Kind 21 runs initializeMeasurement and kind 3 runs drainQueue. Any kind without
 * its own case, including every value above 28, takes the default screen-view branch.
 */
package app.ui.util2;

import app.dispatch2.TriggerReceiver;

import prefs.FirstOpenStore;

import apimanager.ApiConnection;
import apimanager.ClientConnectionCallbacks;
import apimanager.ListenerHolder;
import apimanager.ListenerNotifier;
import apimanager.SignInCoordinator;

import common.AccountAccessor;
import common.AccountAccessorProxy;
import common.AccountAccessorStub;
import common.Checks;
import common.ServiceResult;

import diagnostics.DiagnosticLogger;

import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.work.Worker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.internal.measurement.F1_2;
import com.google.android.gms.internal.measurement.G_2;
import com.google.android.gms.internal.measurement.J_2;
import com.google.android.gms.internal.measurement.L_2;
import com.google.android.gms.internal.measurement.Q2_2;
import com.google.android.gms.internal.measurement.S3_2;
import com.google.android.gms.internal.measurement.U_2;
import com.google.android.gms.internal.measurement.e4_2;
import com.google.android.gms.internal.measurement.h4_2;
import com.google.android.gms.internal.measurement.zzdl;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzmu;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.signin.internal.zak;

import facsimile.FacsimileError;

import executor.sequential.SequentialExecutor;

import app.net.ConfigValueSupplier;

import api.ApiClient;

import audience.AudienceRequest;

import billingstatus.BillingResult;
import billingstatus.BillingResultLogger;
import billingstatus.BillingResults;

import geotags.BillingResultBuilder;

import settings.ResultUtils;

import holders.OnceResultCallback;

import helpers.SplitCleanup;
import helpers.ToStringHelper;

import purchases.ConsumeListener;

import futureinternal.FailureAccess;

import futures.CancelledState;
import futures.SettableResult;

import work.WorkLogger;
import work.WorkResult;

import workimpl.AlternativeDialogListener;
import workimpl.WorkerWrapper;

import workmodel.WorkSpec;

import scheduling.DelayedWorkTracker;

import dispatch.Dispatcher;

import requests.Request;

import messaging.ArgumentRunnable;
import messaging.MessengerConnection;
import messaging.MessengerRequest;
import messaging.MessengerTask;

import placeholder.PlaceHolderWorker;

import prefvalues.StringPreference;

import interceptors.EventInterceptor;

import components.MeasurementComponent;

import wrappers.PackageWrappers;

import receivers.ReceiverCompat;
import receivers.ReceiverCompatApi33;

import analytics.ScreenViewParams;
import analytics.ConsentRunnable;
import analytics.EventManager;
import analytics.SharedPrefsStore;
import analytics.ConsentController;
import analytics.InstallReferrerConnection;
import analytics.UploadController;
import analytics.ServiceExecutor;
import analytics.AppMeasurementContext;
import analytics.ServiceSender;
import analytics.ServiceHandler;
import analytics.MeasurementService;
import analytics.ServiceTask;
import analytics.ConsentType;
import analytics.ConsentSettings;
import analytics.MeasurementReceiver;
import analytics.ConsentStatus;
import analytics.AppRecord;
import analytics.ServiceController;
import analytics.PreferenceListener;
import analytics.ConsentChangeListener;
import analytics.AppConfig;
import analytics.Flag;
import analytics.Flags;
import analytics.FlagsConfig;
import analytics.Throttle;
import analytics.DmaConsent;
import analytics.AppStore;
import analytics.AppLoggers;
import analytics.MetadataHelper;
import analytics.ScreenService;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

/**
 * Runs one of several deferred tasks; {@code kind} selects which one and what
 * {@code primary} and {@code secondary} hold.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch taken by run() and toString(). It is final, so a runnable keeps the same
     * job for its whole life. Kinds 0 through 28 have explicit cases; every other value falls to
     * the default branch, which sends the current screen.
     */
    public final int kind;
    /**
     * First argument of the selected job, and its type depends on kind: a ResultCallback for kind
     * 0, a SequentialExecutor for kind 3, an AppMeasurementContext for kind 21, and so on.
     */
    public Object primary;
    /**
     * Second argument of the selected job. Kind 3 also reuses it inside drainQueue to hold the
     * task now running, so toString can report it, and clears it after each task.
     */
    public Object secondary;

    /**
     * Leaves primary and secondary null. For any kind that reads them, callers must assign the
     * public fields before run(), because the branches cast and dereference them directly.
     */
    public TaskRunnable(int kind) {
        this.kind = kind;
    }

    /**
     * The argument order here puts secondary first, unlike the four-argument constructor, which
     * takes primary first.
     */
    public TaskRunnable(Object secondary, int kind, Object primary) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Builds the kind-20 install-referrer job, with the referrer connection as primary and the J_2
     * handle as secondary.
     */
    public TaskRunnable(InstallReferrerConnection connection, J_2 calls, ServiceConnection connection1) {
        this.kind = 20;
        this.secondary = calls;
        this.primary = connection;
    }

    /**
     * Builds the kind-3 queue worker. secondary starts null and is only written by drainQueue
     * while a task runs.
     */
    public TaskRunnable(SequentialExecutor executor) {
        this.kind = 3;
        this.primary = executor;
    }
    /**
     * Sets the same fields as the three-argument constructor, but takes primary before secondary.
     */
    public TaskRunnable(int kind, Object primary, Object secondary, boolean unusedFlag) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Each branch casts primary and secondary to the types its kind expects, so a mismatched
     * pairing only shows up here, as ClassCastException, and not at construction.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 delivers the outcome of a completed future to a ResultCallback. Exactly one
            // of onFailure or onSuccess is called, and each path leaves the switch right after its
            // call.
            case 0: {
                ResultCallback epf = (ResultCallback) primary;
                Future fut = (Future) secondary;
                // Fast path: when the future is a TrustedFuture whose stored value is a
                // FailureValue, the exception is read straight from that value, so it never goes
                // through get() and is not wrapped in an ExecutionException.
                if (fut instanceof FailureAccess) {
                    Throwable ce = null;
                    AbstractResultFuture future = (AbstractResultFuture) (FailureAccess) fut;
                    if (future instanceof TrustedFuture) {
                        Object value = future.value;
                        if (value instanceof FailureValue) {
                            ce = ((FailureValue) value).exception;
                        }
                    }
                    // If the fast path found no stored failure, control falls through to the
                    // normal getDone path, even for FailureAccess futures.
                    if (ce != null) {
                        epf.onFailure(ce);
                        break;
                    }
                }
                Object result;
                try {
                    // An ExecutionException is unwrapped to its cause, so the callback sees the
                    // original throwable. CancellationException is a RuntimeException and so
                    // reaches onFailure unchanged, as does an Error.
                    result = TaskUtils.getDone(fut);
                } catch (ExecutionException ee) {
                    epf.onFailure(ee.getCause());
                    break;
                } catch (RuntimeException error) {
                    epf.onFailure(error);
                    break;
                } catch (Error error) {
                    epf.onFailure(error);
                    break;
                }
                // onSuccess is called outside the try, so an exception thrown by the callback
                // itself is not sent back through onFailure.
                epf.onSuccess(result);
                break;
            }
            // Kind 1 finishes binding a messenger connection once the service binder has arrived.
            case 1: {
                IBinder arg1 = (IBinder) primary;
                MessengerConnection connection = (MessengerConnection) secondary;
                // Locking on the connection keeps the messenger, the state and the pending-request
                // updates in step with the kind-2 timeout branch, which locks the same object.
                synchronized (connection) {
                    // A null binder fails the connection with code 0 before any messenger is
                    // built, and the state is left unchanged.
                    if (arg1 == null) {
                        connection.fail(0, "Null service connection");
                        break;
                    }
                    try {
                        // If wrapping the binder throws RemoteException, the connection fails with
                        // that message and never reaches state 2.
                        connection.messenger = new F1_2(arg1);
                    } catch (RemoteException remoteException) {
                        connection.fail(0, remoteException.getMessage());
                        break;
                    }
                    // State 2 is set only after the messenger exists. A MessengerTask(connection,
                    // 0) is then posted to the owner's executor, which this code casts to
                    // ScheduledExecutorService.
                    connection.state = 2;
                    ((ScheduledExecutorService) connection.owner.executor).execute(new MessengerTask(connection, 0));
                }
                break;
            }
            // Kind 2 times out one messenger request, under the same lock as kind 1.
            case 2: {
                MessengerRequest request = (MessengerRequest) primary;
                MessengerConnection connection = (MessengerConnection) secondary;
                synchronized (connection) {
                    int i = request.requestId;
                    // The request is looked up by its id. If it is no longer pending, for example
                    // because a reply already removed it, the branch does nothing, so a timeout
                    // that fires after the reply has no effect.
                    MessengerRequest pending = (MessengerRequest) connection.pendingRequests.get(i);
                    if (pending != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + i);
                        // The entry is removed before the request is failed, and stopIfIdle runs
                        // last, so it sees the map without this request.
                        connection.pendingRequests.remove(i);
                        pending.fail(new FacsimileError("Timed out waiting for response", null));
                        connection.stopIfIdle();
                    }
                    break;
                }
            }
            // Kind 3 drains the SequentialExecutor's queue on the current thread through
            // drainQueue.
            case 3: {
                SequentialExecutor queueWorker = (SequentialExecutor) primary;
                try {
                    // Only Error is caught here, because drainQueue itself logs and absorbs each
                    // RuntimeException thrown by a task. An Error thrown by a task escapes the
                    // loop while the state is still 4.
                    drainQueue();
                } catch (Error e) {
                    // The state is put back to 1, which toString names IDLE, while the queue lock
                    // is held, and then the Error is rethrown to the thread's caller.
                    synchronized (queueWorker.queue) { queueWorker.state = 1; }
                    throw e;
                }
                break;
            }
            // Kind 4 handles the result of connecting one API client.
            case 4: {
                ClientConnectionCallbacks callbacks = (ClientConnectionCallbacks) primary;

                ConnectionResult connectionResult = (ConnectionResult) secondary;
                // The ApiConnection is looked up by apiKey. If none is registered any more, the
                // result is dropped and nothing else happens.
                ApiConnection apiConnection = (ApiConnection) callbacks.manager.apiMap.get(callbacks.apiKey);
                if (apiConnection != null) {
                    if (connectionResult.isSuccess()) {
                        // serviceReady is set before the sign-in check because the kind-6 branch
                        // reads it to decide whether it can request the remote service itself.
                        callbacks.serviceReady = true;
                        ApiClient fastClient = callbacks.client;
                        // A client that needs sign-in requests the remote service only once an
                        // account accessor is stored, and kind 6 stores it. Whichever of kind 4
                        // and kind 6 runs second makes the getRemoteService call. Example: kind 6
                        // first stores the accessor, sees serviceReady false and waits; kind 4
                        // later finds the accessor and makes the call.
                        if (fastClient.requiresSignIn()) {
                            if (callbacks.serviceReady) {
                                AccountAccessor iAccountAccessor = callbacks.accountAccessor;
                                if (iAccountAccessor != null)
                                    fastClient.getRemoteService(iAccountAccessor, callbacks.scopes);
                            }
                        } else {
                            try {
                                // A client that needs no sign-in requests the service with a null
                                // account and its own scopes.
                                fastClient.getRemoteService(null, fastClient.getScopes());
                            } catch (SecurityException e) {
                                // A SecurityException from the broker disconnects the client and
                                // reports a ConnectionResult with code 10 to the ApiConnection,
                                // instead of letting the exception propagate.
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);

                                fastClient.disconnect("Failed to get service from broker.");

                                apiConnection.onConnectionFailed(new ConnectionResult(10), null);
                            }
                        }
                    } else {
                        // An unsuccessful connection result is passed to the ApiConnection
                        // unchanged.
                        apiConnection.onConnectionFailed(connectionResult, null);
                        break;
                    }
                }
                break;
            }
            // Kind 5 hands the held listener to the notifier.
            case 5: {
                ListenerHolder holder = (ListenerHolder) secondary;
                ListenerNotifier notifier = (ListenerNotifier) primary;
                // A holder whose listener is null delivers nothing. A RuntimeException thrown by
                // notifyListener is rethrown to whoever calls run().
                Object listener = holder.listener;
                if (listener == null)
                    notifier.getClass();
                else try {
                    notifier.notifyListener(listener);
                } catch (RuntimeException runtimeException) {
                    notifier.getClass();
                    throw runtimeException;
                }
                break;
            }
            // Kind 6 handles a sign-in response. Two ConnectionResults must both succeed: the one
            // in signInResponse.b and the one in the resolve response. A failure of either is
            // reported to the callbacks.
            case 6: {
                AccountAccessor accountAccessor = null;
                zak signInResponse = (zak) secondary;
                SignInCoordinator signInCoordinator = (SignInCoordinator) primary;
                ConnectionResult connectionResult1 = signInResponse.b;
                if (connectionResult1.isSuccess()) {
                    zav resolveResponse = signInResponse.c;
                    // The resolve response must be present before its result and binder are read.
                    Checks.checkNotNull(resolveResponse);
                    ConnectionResult connectionResult2 = resolveResponse.c;
                    if (connectionResult2.isSuccess()) {
                        ClientConnectionCallbacks callbacks = signInCoordinator.callbacks;
                        IBinder iBinder = resolveResponse.b;

                        if (iBinder != null) {
                            int ownerInstanceId = AccountAccessorStub.marker;
                            // A binder that lives in the same process gives back its local
                            // AccountAccessor directly. Any other binder is wrapped in an
                            // AccountAccessorProxy using the same interface descriptor.
                            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (queryLocalInterface instanceof AccountAccessor) {
                                accountAccessor = (AccountAccessor) queryLocalInterface;
                            } else {
                                accountAccessor = new AccountAccessorProxy(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                            }
                        }
                        callbacks.getClass();
                        Set set;
                        // Both an accessor and the coordinator's scopes are required. They are
                        // stored on the callbacks so kind 4 can use them if the service binds
                        // later; if serviceReady is already true, the remote service is requested
                        // here.
                        if (accountAccessor != null && (set = signInCoordinator.scopes) != null) {
                            callbacks.accountAccessor = accountAccessor;
                            callbacks.scopes = set;
                            if (callbacks.serviceReady) {
                                callbacks.client.getRemoteService(accountAccessor, set);
                            }
                        } else {
                            // A missing binder or missing scopes is logged as a wtf and reported
                            // as a ConnectionResult with code 4.
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            callbacks.reportFailure(new ConnectionResult(4));
                        }

                    } else {
                        String connectionResultStr = String.valueOf(connectionResult2);
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(connectionResultStr), new Exception());
                        // On a resolve failure the branch reports, disconnects and breaks straight
                        // away, skipping the shared disconnect below, so the client is
                        // disconnected only once on this path.
                        signInCoordinator.callbacks.reportFailure(connectionResult2);
                        signInCoordinator.signInClient.disconnect();
                        break;
                    }
                } else {
                    signInCoordinator.callbacks.reportFailure(connectionResult1);
                }
                // Every other path through this branch ends by disconnecting the sign-in client,
                // whether it succeeded or not.
                signInCoordinator.signInClient.disconnect();
                break;
            }
            case 7:
                // Kind 7 passes the worker and the ServiceResult to PlaceHolderWorker.handle.
                PlaceHolderWorker.handle((PlaceHolderWorker) this.primary, (ServiceResult) this.secondary);
                break;
            case 8: {
                Context context = (Context) secondary;
                // Kind 8 stores the string in primary under "GLEntryString". apply() writes to
                // disk asynchronously, so the call returns before the write finishes.
                ResultUtils.getPreferences(context)
                        .edit()
                        .putString("GLEntryString", (String) this.primary).apply();
                Context urlContext = (Context) secondary;
                // The URL preferences are created lazily, only once. The lock on ResultUtils.class
                // stops two threads from both seeing null and both creating them.
                synchronized (ResultUtils.class) {
                    if (ResultUtils.urlPreferences == null) {
                        ResultUtils.urlPreferences = urlContext.getSharedPreferences("com.glimr.sdk.v5.urls", 0);
                    }
                }
                break;
            }
            case 9: {
                BillingResultBuilder fetcher = AudienceRequest.fetcher;
                AudienceRequest request = (AudienceRequest) this.primary;
                // Kind 9 runs a delayed audience fetch, using the request's context, callback and
                // request code together with the Location held in secondary.
                fetcher.fetch(request.context, (Location) this.secondary, request.callback, request.requestCode);
                Log.d("GlimrSDK", "getAudiencesAndGeotags delayed");
                break;
            }
            case 10:
                try {
                    // Kind 10 removes the HashSet held in secondary from split storage. Any
                    // Exception is logged and swallowed, so a failed cleanup never stops the
                    // thread that runs this.
                    SplitCleanup cleanup = (SplitCleanup) primary;
                    cleanup.remove((HashSet) secondary);
                } catch (Exception e) {
                    Log.e("SplitCompat", "Failed to remove from splitcompat storage split that is already installed", e);
                }
                break;
            case 11: {
                ConsumeListener fca = (ConsumeListener) primary;
                com.android.billingclient.api.a_2 caClient = (com.android.billingclient.api.a_2) secondary;
                // Kind 11 reports a timed-out consume. It logs timeoutResult through the billing
                // client with BillingResultLogger.create(24, 15, …), then gives the same result,
                // with a null second argument, to the ConsumeListener.
                BillingResult res1 = BillingResults.timeoutResult;
                caClient.f(BillingResultLogger.create(24, 15, res1));
                fca.onResult(res1, null);
                break;
            }
            case 12: {
                com.android.billingclient.api.a_2 caClient1 = (com.android.billingclient.api.a_2) secondary;
                AlternativeDialogListener dialogListener = (AlternativeDialogListener) primary;
                // Kind 12 handles a timeout the same way as kind 11, but uses code 16 in place of
                // 15 and reports the result to an AlternativeDialogListener.
                BillingResult response = BillingResults.timeoutResult;
                caClient1.f(BillingResultLogger.create(24, 16, response));
                dialogListener.onResult(response);
                break;
            }
            case 13: {
                Future future = (Future) secondary;
                // Kind 13 acts as a watchdog. It only acts when the future is neither done nor
                // cancelled: it cancels the future with interruption and then runs the optional
                // onTimeout runnable. A future that has already finished leaves onTimeout unused.
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    com.google.android.gms.internal.play_billing.o_2.e("BillingClient", "Async task is taking too long, cancel it!");
                    Runnable onTimeout = (Runnable) primary;
                    if (onTimeout != null) {
                        onTimeout.run();
                        break;
                    }
                }
                break;
            }
            case 14:
                // Kind 14 always fails the SettableResult. The IllegalStateException is caught at
                // once and stored through setException, so waiters on that result see the failure
                // instead of it escaping run(). A ClassCastException from the Worker cast takes
                // the same path.
                try {
                    ((Worker) primary).getClass();
                    throw new IllegalStateException(
                                    "Expedited WorkRequests require a Worker to provide an implementation for \n `getForegroundInfo()`");
                } catch (Throwable throwable) {
                    ((SettableResult) secondary).setException(throwable);

                }
                break;
            case 15: {
                // Kind 15 starts the worker after a prerequisite future completes.
                WorkerWrapper wu = (WorkerWrapper) primary;
                // If the wrapper's own future already holds CancelledState, the worker is never
                // started.
                if (!(((WorkerWrapper) primary).future.value instanceof CancelledState)) {
                    // get() blocks until the future in secondary finishes. If it failed or was
                    // cancelled, the exception is stored on the wrapper's future and startWork is
                    // skipped.
                    try {
                        ((ObservableFuture) secondary).get();
                        WorkLogger.get()
                                .debug(WorkerWrapper.TAG, "Starting work for " + wu.workSpec.workerClassName);

                        // The wrapper's future is tied to the future returned by startWork, so the
                        // worker's result or failure flows through it. An exception thrown by
                        // startWork itself is caught just below.
                        wu.future.setFuture(wu.worker.startWork());

                    } catch (Throwable throwable) {
                        wu.future.setException(throwable);
                    }
                }
                break;
            }
            case 16: {
                // Kind 16 collects the worker's result. The String in secondary is used only in
                // log messages.
                String id = (String) secondary;
                WorkerWrapper workerWrapper = (WorkerWrapper) primary;
                try {
                    WorkResult result = (WorkResult) workerWrapper.future.get();
                    // A null result is logged as a failure, and workerWrapper.result keeps
                    // whatever it held before.
                    if (result == null) {
                        WorkLogger.get().error(WorkerWrapper.TAG, workerWrapper.workSpec.workerClassName + " returned a null result. Treating it as a failure.");

                    } else {
                        WorkLogger.get().debug(WorkerWrapper.TAG, workerWrapper.workSpec.workerClassName + " returned a " + result + ".");
                        // Only a non-null result is copied into the wrapper, and onWorkFinished
                        // reads it later in the finally block.
                        workerWrapper.result = result;
                    }

                } catch (CancellationException cancellation) {
                    WorkLogger logger = WorkLogger.get();
                    // Cancellation is logged at info level only when the logger's minimum level is
                    // 4 or lower, which is the value of Android's Log.INFO.
                    if (logger.minLevel <= 4) {
                        Log.i(WorkerWrapper.TAG, String.format("%s was cancelled", id), cancellation);
                    }
                } catch (InterruptedException interruption) {
                    // Interruption and execution failure are logged with the same message, and
                    // neither of them sets result.
                    WorkLogger.get().error(WorkerWrapper.TAG, String.format("%s failed because it threw an exception/error", id), interruption);
                } catch (ExecutionException failure) {
                    WorkLogger.get().error(WorkerWrapper.TAG, String.format("%s failed because it threw an exception/error", id), failure);
                } finally {
                    // onWorkFinished runs for every outcome, including a null result and any
                    // caught or uncaught exception.
                    workerWrapper.onWorkFinished();
                }

                break;
            }
            case 17:
                // Kind 17 puts the request on the dispatcher's queue. put() may block. If the
                // thread is interrupted while waiting, the request is not added and the interrupt
                // flag is set again so the caller can still see it.
                try {
                    ((Dispatcher) primary).queue.put((Request) secondary);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                break;
            case 18: {
                WorkLogger logger = WorkLogger.get();
                String tag = DelayedWorkTracker.TAG;
                WorkSpec workSpec = (WorkSpec) secondary;
                // Kind 18 logs the work spec id and then hands the spec to the tracker's
                // scheduler.
                logger.debug(tag, "Scheduling work " + workSpec.id);
                ((DelayedWorkTracker) primary).scheduler.schedule(workSpec);
                break;
            }
            case 19: {
                ((ServiceTask) secondary).verifyState();
                // Kind 19 runs the throttle only off the main thread. When isMainThread() is true,
                // the same runnable is posted back to the task's scheduler and the branch returns
                // without touching the throttle.
                if (ConfigValueSupplier.isMainThread()) {
                    ((ServiceTask) secondary).getScheduler().post(this);
                } else {
                    // pendingSince is read and then cleared before fire(). Example: a value of
                    // 1500 gives waiting=true and is reset to 0, so the throttle fires; a second
                    // run finds 0 and does nothing.
                    boolean waiting = ((Throttle) primary).pendingSince != 0L;
                    ((Throttle) primary).pendingSince = 0L;
                    if (waiting) {
                        ((Throttle) primary).fire();
                    }

                }
                break;
            }
            case 20: {
                // Kind 20 queries the install-referrer service. It first checks that the scheduler
                // is initialized and that it is on the scheduler thread.
                InstallReferrerConnection installReferrerConnection = (InstallReferrerConnection) primary;
                ConsentController consentController = installReferrerConnection.controller;
                AppMeasurementContext measurementHost = consentController.host;
                ServiceExecutor executor = measurementHost.scheduler;
                AppMeasurementContext.checkInitialized(executor);
                executor.checkOnThread();
                J_2 connection = (J_2) this.secondary;

                AppLoggers loggers = measurementHost.loggers;
                // A null J_2 handle only logs a warning, and no request is sent.
                if (connection != null) {
                    Bundle bundle = new Bundle();
                    // The request bundle carries the package name under "package_name". It is sent
                    // with transaction code 1, and the reply is read as a Bundle.
                    bundle.putString("package_name", installReferrerConnection.packageName);
                    try {
                        L_2 service = (L_2) connection;
                        Parcel request = service.obtainData();
                        G_2.c(request, bundle);
                        Parcel reply = service.transact(request, 1);
                        Bundle bundle2 = (Bundle) G_2.a(reply, Bundle.CREATOR);
                        reply.recycle();
                        // A null reply Bundle is logged as an error. Any exception during the
                        // exchange is logged with its message and not rethrown from here.
                        if (bundle2 == null) {
                            AppMeasurementContext.checkInitialized(loggers);
                            loggers.error.log("Install Referrer Service returned a null response");
                        }
                    } catch (Exception exception) {
                        AppMeasurementContext.checkInitialized(loggers);
                        loggers.error.log(exception.getMessage(), "Exception occurred while retrieving the Install Referrer");
                    }
                } else {
                    AppMeasurementContext.checkInitialized(loggers);
                    loggers.warning.log("Attempting to use Install Referrer Service while it is not initialized");
                }

                // After the query the scheduler and its thread are checked again.
                executor = consentController.host.scheduler;
                AppMeasurementContext.checkInitialized(executor);
                executor.checkOnThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 21:
                // Kind 21 performs the full measurement start-up through initializeMeasurement.
                initializeMeasurement();
                break;
            case 22: {
                ServiceHandler handler = (ServiceHandler) this.primary;
                // Kind 22 makes sure the service is initialized before any property work.
                handler.service.ensureInitialized();
                zzac property = (zzac) this.secondary;
                // The value of property.c.a() decides the action: null removes the conditional
                // property and any other value sets it.
                Object value = property.c.a();
                MeasurementService service = handler.service;
                if (value == null) {
                    service.getClass();
                    String appId = property.a;
                    // Both the remove path and the set path need the property's app id to be
                    // non-null and app metadata to be found for it. If no metadata is found,
                    // nothing is changed.
                    Checks.checkNotNull(appId);
                    zzn appMetadata = service.findAppMetadata(appId);
                    if (appMetadata != null)
                        service.removeConditionalProperty(property, appMetadata);
                } else {
                    service.getClass();
                    String appId = property.a;
                    Checks.checkNotNull(appId);
                    zzn appMetadata = service.findAppMetadata(appId);
                    if (appMetadata != null)
                        service.setConditionalProperty(property, appMetadata);
                }
                break;
            }
        case 23: {
            // Kind 23 handles a list of triggers. It does anything only on API 30 and above; below
            // that the list is ignored and nothing is processed.
            List<zzmu> triggers = (List<zzmu>) primary;
            ServiceController resolutionController = (ServiceController) secondary;
            resolutionController.checkOnThread();
            if (Build.VERSION.SDK_INT >= 30) {
                SparseArray localVersion = resolutionController.getPrefsStore().getTriggerTimestamps();
                for (final zzmu val : triggers) {
                    // A trigger is queued when its key val.c has no stored timestamp or the stored
                    // one is older than val.b. contains() is checked first, so get() is never
                    // unboxed for a missing key. Example: stored 100 and b=150 means queued;
                    // stored 100 and b=100 means skipped.
                    if (!localVersion.contains(val.c) || ((Long) localVersion.get(val.c)).longValue() < val.b) {
                        resolutionController.getPendingTriggers().add(val);
                    }
                }
                // processTriggers runs once, after all newer triggers have been added, even if
                // none were added.
                resolutionController.processTriggers();
            }
            break;
        }
        case 24: {
            // Kind 24 replaces the cached id with the String in primary.
            AppMeasurementContext host = (AppMeasurementContext) ((ServiceController) secondary).host;
            AppConfig config = host.getAppConfig();
            String previousId = config.cachedId;
            String newId = (String) primary;
            // onIdChanged fires only when there was a previous non-null id that differs from the
            // new one. Example: null to "a" gives no call; "a" to "b" gives a call; "a" to "a"
            // gives no call; "a" to null gives a call.
            boolean res = previousId != null && !previousId.equals(newId);

            config.cachedId = newId;
            if (res)
                host.getAppConfig().onIdChanged();
            break;
        }
        case 25: {
            // Kind 25 answers the U_2 callback in secondary with the current session id, or with
            // null.
            ServiceController controller = (ServiceController) primary;
            MeasurementComponent sessionHelper = controller.getSessionHelper();
            Long sessionId;
            // Without analytics-storage consent the session id is withheld and a notice is logged.
            if (!sessionHelper.getPrefsStore().getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                sessionHelper.getLoggers().notice.log("Analytics storage consent denied; will not get session id");
                sessionId = null;
            } else {
                SharedPrefsStore sessionStorage = sessionHelper.getPrefsStore();
                ((AppMeasurementContext) sessionHelper.host).clock.getClass();
                // The session id is also withheld when the session has expired at the current
                // wall-clock time, or when the stored id is 0, so a stored 0 never reaches the
                // callback.
                if (sessionStorage.isSessionExpired(System.currentTimeMillis()) || sessionHelper.getPrefsStore().sessionIdPref.get() == 0L) {
                    sessionId = null;
                } else {
                    sessionId = sessionHelper.getPrefsStore().sessionIdPref.get();
                }
            }
            AppMeasurementContext measurementContext = (AppMeasurementContext) controller.host;

            // A known id is sent through the measurement receiver. The null answer goes through
            // r(null), and only that call's RemoteException is caught and logged here.
            if (sessionId != null) {
                MeasurementReceiver receiver = measurementContext.measurementReceiver;
                AppMeasurementContext.checkComponent(receiver);
                receiver.sendLong((U_2) secondary, sessionId);
            } else {
                try {
                    ((U_2) secondary).r(null);
                } catch (RemoteException remoteException) {
                    AppLoggers sessionLoggers = measurementContext.loggers;
                    AppMeasurementContext.checkInitialized(sessionLoggers);
                    sessionLoggers.error.log(remoteException, "getSessionId failed with exception");
                }
            }
            break;
        }
        case 26: {
            ServiceController controller = (ServiceController) this.primary;
            // Kind 26 passes the Boolean in secondary to setMeasurementEnabled with true as the
            // second argument.
            controller.setMeasurementEnabled((Boolean) this.secondary, true);
            break;
        }
        case 27: {
            // Kind 27 stores DMA consent only when the new source may override the stored one
            // according to ConsentSettings.canOverride. Otherwise it logs the rejected source at
            // info level and changes nothing.
            MeasurementComponent consentComponent = (ServiceController) primary;
            SharedPrefsStore sharedPrefsStore = consentComponent.getPrefsStore();
            sharedPrefsStore.checkOnThread();
            sharedPrefsStore.checkOnThread();
            DmaConsent storedConsent = DmaConsent.parse(sharedPrefsStore.getPreferences().getString("dma_consent_settings", null));
            DmaConsent consent = (DmaConsent) secondary;
            if (ConsentSettings.canOverride(consent.source, storedConsent.source)) {
                SharedPreferences.Editor editor = sharedPrefsStore.getPreferences().edit();
                // The serialized consent is saved under the same "dma_consent_settings" key it was
                // just read from, so a later kind-27 run compares against this source.
                editor.putString("dma_consent_settings", consent.serialized);
                editor.apply();
                consentComponent.getLoggers().verbose.log(consent, "Setting DMA consent. consent");
                AppMeasurementContext host = (AppMeasurementContext) consentComponent.host;
                // With the DMA_VIA_SERVICE flag enabled, consent is sent through runOnService when
                // the event manager is local or the service reports version 241200 or higher.
                if (host.flagsConfig.isEnabled(null, Flags.DMA_VIA_SERVICE)) {
                    EventManager eventManager = host.getEventManager();
                    eventManager.checkOnThread();
                    eventManager.checkStarted();
                    if (!eventManager.isRemoteService() || eventManager.getUtils().getServiceVersion() >= 241200) {
                        EventManager target = host.getEventManager();
                        target.checkOnThread();
                        target.checkStarted();
                        ConsentRunnable consentRunnable = new ConsentRunnable(1);
                        consentRunnable.target = target;
                        target.runOnService(consentRunnable);
                        // The break skips the sendConsent(false) fallback below, so exactly one of
                        // the two sending paths runs after a store.
                        break;
                    }
                }
                host.getEventManager().sendConsent(false);
            } else {
                AppLoggers ignoredLoggers = consentComponent.getLoggers();
                Integer proposedSource = consent.source;
                ignoredLoggers.info.log(proposedSource, "Lower precedence consent source ignored, proposed source");
            }
            break;
        }
        case 28: {
            boolean res = false;
            // Kind 28 gets the service controller and checks that it is on its thread and started
            // before it touches the interceptor.
            ServiceController controller = ((AppMeasurementDynamiteService) primary).e.serviceController;
            AppMeasurementContext.checkService(controller);
            controller.checkOnThread();
            controller.checkStarted();
            EventInterceptor interceptor = (EventInterceptor) secondary;
            // An interceptor can be set once. Setting the same instance again is allowed, and a
            // different one is allowed only while none is set; otherwise checkState receives false
            // with "EventInterceptor already set.". Example: current null and new X gives X;
            // current X and new Y fails the check.
            if (interceptor != controller.eventInterceptor) {
                if (controller.eventInterceptor == null)
                    res = true;
                Checks.checkState("EventInterceptor already set.", res);
            }
            controller.eventInterceptor = interceptor;
            break;
        }
        default: {
            // The default branch sends the current screen to the measurement service, and covers
            // every kind without its own case.
            EventManager eventManager = (EventManager) primary;
            ScreenService service = eventManager.service;
            // With no bound service, the screen is not sent and an error is logged.
            if (service == null) {
                eventManager.getLoggers().error.log("Failed to send current screen to service");
            } else {
                try {
                    ScreenViewParams params = (ScreenViewParams) secondary;
                    // null params send instance id 0 with a null name and class. Both forms pass
                    // the host's package name.
                    if (params == null) {
                        service.sendCurrentScreen(0L, null, null, ((AppMeasurementContext) eventManager.host).context.getPackageName());
                    } else {
                        service.sendCurrentScreen(params.instanceId, params.name, params.className, ((AppMeasurementContext) eventManager.host).context.getPackageName());
                    }
                    // onServiceCalled runs only after a send that did not throw. A RemoteException
                    // skips it and is logged.
                    eventManager.onServiceCalled();
                } catch (RemoteException remoteException2) {
                    eventManager.getLoggers().error.log(remoteException2, "Failed to send current screen to the service");
                }
            }
            break;
        }

        }
    }


    @Override
    public String toString() {
        // Only kinds 0 and 3 get a custom description. Every other kind falls back to
        // Object.toString().
        switch(this.kind) {
            case 0: {
                ToStringHelper st = new ToStringHelper(TaskRunnable.class.getSimpleName());
                // Appends a OnceResultCallback node after the helper's current tail, moves the
                // tail to it, and stores the callback as its value, so the printed form names the
                // callback.
                OnceResultCallback remres = new OnceResultCallback(3, false);
                ((OnceResultCallback) st.holderTail).next = remres;
                st.holderTail = remres;
                remres.value = (ResultCallback) primary;
                return st.toString();
            }
            case 3: {
                Runnable runnable = (Runnable) this.secondary;
                String result = null;
                // A non-null secondary means drainQueue is in the middle of a task, so that task
                // is shown in place of the state.
                if (runnable != null) {
                    result = "SequentialExecutorWorker{running=" + runnable + "}";
                } else {
                    StringBuilder builder = new StringBuilder("SequentialExecutorWorker{state=");
                    int intState = ((SequentialExecutor) primary).state;
                    // State codes map to names: 1 is IDLE, 2 QUEUING, 3 QUEUED, 4 RUNNING, and any
                    // other value prints "null". Example: state 4 between two tasks prints
                    // "SequentialExecutorWorker{state=RUNNING}".
                    String state = intState != 1 ? (intState != 2 ? (intState != 3 ? (intState != 4 ? "null" : "RUNNING") : "QUEUED") : "QUEUING") : "IDLE";
                    builder.append(state).append("}");
                    result = builder.toString();
                }
                return result;
            }

        }
        return super.toString();
    }



    /**
     * Runs on the scheduler thread, which is checked first, and builds the measurement context in
     * a fixed order: the store, config, metadata and event manager; then the receiver, prefs and
     * config start-up; then consent and DMA defaults, TCF, the first-open time, and upload or
     * collection setup. It ends by setting initDone. An exception at any step leaves the later
     * steps undone.
     */
    private void initializeMeasurement(){
        AppMeasurementContext measurementContext = (AppMeasurementContext)this.primary;
        ServiceExecutor executor = measurementContext.scheduler;
        AppMeasurementContext.checkInitialized(executor);
        executor.checkOnThread();
        AppStore store = new AppStore(measurementContext);
        store.register();
        measurementContext.appStore = store;
        AppRecord record = (AppRecord) this.secondary;
        long j = record.startTimestamp;
        AppConfig config = new AppConfig(measurementContext);
        // The new config starts with no cached id and a zero id time, so the first kind-24 update
        // sees no previous id and does not call onIdChanged.
        config.cachedIdTime = 0L;
        config.cachedId = null;
        config.startTimestamp = j;
        config.initialize();
        measurementContext.appConfig = config;
        MetadataHelper metadataHelper = new MetadataHelper(measurementContext);
        metadataHelper.initialize();
        measurementContext.metadataHelper = metadataHelper;
        EventManager eventManager = new EventManager(measurementContext);
        eventManager.initialize();
        measurementContext.eventManager = eventManager;
        MeasurementReceiver measurementReceiver = measurementContext.measurementReceiver;
        // The receiver, prefs store and config are each guarded against a second initialization.
        // Each one that succeeds adds one to initializedComponents, which is compared with
        // componentCount further down.
        if (measurementReceiver.initialized)
            throw new IllegalStateException("Can't initialize twice");
        measurementReceiver.initUtils();

        ((AppMeasurementContext) measurementReceiver.host).initializedComponents.incrementAndGet();
        measurementReceiver.initialized = true;
        SharedPrefsStore prefsStore = measurementContext.prefsStore;
        if (prefsStore.initialized)
            throw new IllegalStateException("Can't initialize twice");
        prefsStore.initPrefs();
        ((AppMeasurementContext) prefsStore.host).initializedComponents.incrementAndGet();
        prefsStore.initialized = true;
        AppConfig registeredConfig = measurementContext.appConfig;
        if (registeredConfig.initialized)
            throw new IllegalStateException("Can't initialize twice");
        registeredConfig.initConfig();
        ((AppMeasurementContext) registeredConfig.host).initializedComponents.incrementAndGet();
        registeredConfig.initialized = true;
        AppLoggers loggers = measurementContext.loggers;
        AppMeasurementContext.checkInitialized(loggers);
        Long l = Long.valueOf(95001L);
        DiagnosticLogger infoLog = loggers.info;
        infoLog.log(l, "App measurement initialized, version");
        AppMeasurementContext.checkInitialized(loggers);
        infoLog.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
        String str = config.getPackageName();
        // The debug-mode hint is logged only when no custom app id is set. If the package matches
        // the configured debug app name it tells how to disable debug mode; otherwise it prints
        // the command to enable it for this package.
        boolean noCustomAppId = TextUtils.isEmpty(measurementContext.customAppId);
        FlagsConfig flagsConfig = measurementContext.flagsConfig;
        if (noCustomAppId) {
            if (measurementReceiver.isDebugModeApp(str, flagsConfig.debugAppName)) {
                AppMeasurementContext.checkInitialized(loggers);
                infoLog.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
            } else {
                AppMeasurementContext.checkInitialized(loggers);
                infoLog.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app " + str);
            }
        }
        AppMeasurementContext.checkInitialized(loggers);
        loggers.debug.log("Debug-level message logging enabled");
        int i = measurementContext.componentCount;
        AtomicInteger atomicInteger = measurementContext.initializedComponents;
        // A mismatch between componentCount and initializedComponents is only logged as an error.
        // Start-up continues, and initialized is set to true either way.
        if (i != atomicInteger.get()) {
            AppMeasurementContext.checkInitialized(loggers);
            Integer numValueOf = Integer.valueOf(measurementContext.componentCount);
            Integer numValueOf2 = Integer.valueOf(atomicInteger.get());
            loggers.error.log(numValueOf, numValueOf2, "Not all components initialized");
        }
        measurementContext.initialized = true;
        zzdl launchParams = record.initParams;
        ServiceExecutor executor2 = measurementContext.scheduler;
        AppMeasurementContext.checkInitialized(executor2);
        executor2.checkOnThread();
        S3_2.a();
        // The trigger receiver for TRIGGERS_AVAILABLE is registered only when the TRIGGERS_ENABLED
        // flag is on and getTriggerSupport() returns 1. On API 33 and above the API-33 helper is
        // used, and both paths pass flag 2.
        if (flagsConfig.isEnabled(null, Flags.TRIGGERS_ENABLED)) {
            AppMeasurementContext.checkComponent(measurementReceiver);
            measurementReceiver.checkOnThread();
            if (measurementReceiver.getTriggerSupport() == 1L) {
                measurementReceiver.checkOnThread();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                AppMeasurementContext receiverHost = (AppMeasurementContext) measurementReceiver.host;
                TriggerReceiver triggerReceiver = new TriggerReceiver(receiverHost);
                Context context2 = receiverHost.context;
                if (Build.VERSION.SDK_INT >= 33) {
                    ReceiverCompatApi33.register(context2, triggerReceiver, intentFilter, null, null, 2);
                } else {
                    ReceiverCompat.register(context2, triggerReceiver, intentFilter, null, null, 2);
                }
                measurementReceiver.getLoggers().debug.log("Registered app receiver");
            }
        }
        AppMeasurementContext.checkComponent(prefsStore);
        // Consent is resolved from the stored settings. With CONSENT_STATUS_ENUM the defaults are
        // read as ConsentStatus values; without it they are read as Booleans. The three steps
        // below are the same in both forms.
        ConsentSettings storedConsent = prefsStore.getConsentSettings();
        Q2_2.a();
        Flag consentStatusFlag = Flags.CONSENT_STATUS_ENUM;
        boolean useConsentStatus = flagsConfig.isEnabled(null, consentStatusFlag);
        ConsentType analyticsStorage = ConsentType.ANALYTICS_STORAGE;
        ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
        long startTime = measurementContext.startTime;
        ServiceController serviceController = measurementContext.serviceController;
        int storedSource = storedConsent.source;
        ConsentSettings newConsent;
        if (useConsentStatus) {
            ConsentStatus adStorageStatus = flagsConfig.getConsentStatus("google_analytics_default_allow_ad_storage");
            ConsentStatus analyticsStorageStatus = flagsConfig.getConsentStatus("google_analytics_default_allow_analytics_storage");
            // First choice: if either default is set and prefsStore allows source -10, new
            // settings are built from those defaults with source -10.
            if ((adStorageStatus != uninitialized || analyticsStorageStatus != uninitialized) && prefsStore.isSourceAllowed(-10)) {
                EnumMap<ConsentType, ConsentStatus> enumMap = new EnumMap<>(ConsentType.class);
                enumMap.put(ConsentType.AD_STORAGE, adStorageStatus);
                enumMap.put(analyticsStorage, analyticsStorageStatus);
                newConsent = new ConsentSettings(enumMap, -10);
            } else if (!TextUtils.isEmpty(measurementContext.getAppConfig().getGmpAppId())
                    && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 30 || storedSource == 30 || storedSource == 40)) {
                // Second choice: when a GMP app id exists and the stored source is 0, 10, 30 or
                // 40, consent is reset right away to all-null settings with source -10, and
                // newConsent stays null.
                AppMeasurementContext.checkService(serviceController);
                serviceController.setConsent(new ConsentSettings(null, null, -10), startTime, false);
                newConsent = null;
            } else {
                Bundle bundle;
                // Third choice applies only with no GMP app id: it takes the launch bundle with
                // source 30. newConsent stays null unless the bundle exists, source 30 is allowed
                // and fromBundle sets at least one value. The assignment inside the condition only
                // happens once the earlier checks have passed.
                if (!TextUtils.isEmpty(measurementContext.getAppConfig().getGmpAppId()) || launchParams == null
                        || (bundle = launchParams.g) == null || !prefsStore.isSourceAllowed(30)
                        || !(newConsent = ConsentSettings.fromBundle(30, bundle)).hasAnySetting()) {
                    newConsent = null;
                }
            }
        } else {
            Boolean adStorageAllowed = flagsConfig.getBoolean("google_analytics_default_allow_ad_storage");
            Boolean analyticsStorageAllowed = flagsConfig.getBoolean("google_analytics_default_allow_analytics_storage");
            if ((adStorageAllowed != null || analyticsStorageAllowed != null) && prefsStore.isSourceAllowed(-10)) {
                newConsent = new ConsentSettings(adStorageAllowed, analyticsStorageAllowed, -10);
            } else if (!TextUtils.isEmpty(measurementContext.getAppConfig().getGmpAppId())
                    && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 30 || storedSource == 30 || storedSource == 40)) {
                // The Boolean form uses the same second-choice reset as the ConsentStatus form
                // above.
                AppMeasurementContext.checkService(serviceController);
                serviceController.setConsent(new ConsentSettings(null, null, -10), startTime, false);
                newConsent = null;
            } else {
                Bundle bundle;
                if (!TextUtils.isEmpty(measurementContext.getAppConfig().getGmpAppId()) || launchParams == null
                        || (bundle = launchParams.g) == null || !prefsStore.isSourceAllowed(30)
                        || !(newConsent = ConsentSettings.fromBundle(30, bundle)).hasAnySetting()) {
                    newConsent = null;
                }
            }
        }
        // A chosen candidate is applied through setConsent, with the PROPAGATE_CONSENT flag passed
        // along. Otherwise the stored settings are kept. In both cases applyConsent then receives
        // the settings that are now in effect.
        if (newConsent != null) {
            AppMeasurementContext.checkService(serviceController);
            serviceController.setConsent(newConsent, startTime, flagsConfig.isEnabled(null, Flags.PROPAGATE_CONSENT));
        } else {
            newConsent = storedConsent;
        }
        AppMeasurementContext.checkService(serviceController);
        serviceController.applyConsent(newConsent);
        prefsStore.checkOnThread();
        // The stored DMA source decides, through canOverride and the checks below, which defaults
        // may replace the stored DMA consent.
        int dmaSource = DmaConsent.parse(prefsStore.getPreferences().getString("dma_consent_settings", null)).source;
        Q2_2.a();
        dmaDefaults: {
            if (flagsConfig.isEnabled(null, consentStatusFlag)) {
                ConsentStatus adUserDataStatus = flagsConfig.getConsentStatus("google_analytics_default_allow_ad_user_data");
                // A set ad_user_data default with source -10 wins whenever it may override the
                // stored DMA source. Breaking out of dmaDefaults skips the reset, the bundle and
                // the personalized-ads steps.
                if (adUserDataStatus != uninitialized && ConsentSettings.canOverride(-10, dmaSource)) {
                    AppMeasurementContext.checkService(serviceController);
                    EnumMap<ConsentType, ConsentStatus> enumMap2 = new EnumMap<>(ConsentType.class);
                    enumMap2.put(ConsentType.AD_USER_DATA, adUserDataStatus);
                    serviceController.setDmaConsent(new DmaConsent(enumMap2, -10, null, null), flagsConfig.isEnabled(null, Flags.PROPAGATE_CONSENT));
                    break dmaDefaults;
                }
            } else {
                Boolean adUserDataAllowed = flagsConfig.getBoolean("google_analytics_default_allow_ad_user_data");
                if (adUserDataAllowed != null && ConsentSettings.canOverride(-10, dmaSource)) {
                    AppMeasurementContext.checkService(serviceController);
                    serviceController.setDmaConsent(new DmaConsent(adUserDataAllowed, -10, null, null), flagsConfig.isEnabled(null, Flags.PROPAGATE_CONSENT));
                    break dmaDefaults;
                }
            }
            // When a GMP app id exists and the stored DMA source is 0 or 30, DMA consent is reset
            // to all-null values with source -10.
            if (!TextUtils.isEmpty(measurementContext.getAppConfig().getGmpAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                AppMeasurementContext.checkService(serviceController);
                serviceController.setDmaConsent(new DmaConsent((Boolean) null, -10, (Boolean) null, (String) null), flagsConfig.isEnabled(null, Flags.PROPAGATE_CONSENT));
            } else {
                bundleConsent: {
                    // With no GMP app id, DMA consent may come from the launch bundle with source
                    // 30, but only when source 30 may override the stored one.
                    if (TextUtils.isEmpty(measurementContext.getAppConfig().getGmpAppId()) && launchParams != null) {
                        Bundle bundle3 = launchParams.g;
                        if (bundle3 != null && ConsentSettings.canOverride(30, dmaSource)) {
                            DmaConsent bundleDma = DmaConsent.fromBundle(30, bundle3);
                            Iterator it = bundleDma.statuses.values().iterator();
                            // Only apply the launch bundle when it sets at least one status.
                            do {
                                // Example: statuses of only UNINITIALIZED, or an empty map, run
                                // out of elements and leave the block without applying anything.
                                // The first non-UNINITIALIZED status ends the loop, and the
                                // bundle's DMA consent is applied.
                                if (!it.hasNext()) {
                                    break bundleConsent;
                                }
                            } while ((ConsentStatus) it.next() == uninitialized);
                            AppMeasurementContext.checkService(serviceController);
                            serviceController.setDmaConsent(bundleDma, flagsConfig.isEnabled(null, Flags.PROPAGATE_CONSENT));
                        }
                    }
                }
                // The personalized-ads setting is read from the launch bundle even when the
                // bundle's DMA consent was skipped, but only if personalizedAdsPref is still
                // unset. It is stored as the "allow_personalized_ads" user property using its
                // string form, with launchParams.e as the first argument.
                if (TextUtils.isEmpty(measurementContext.getAppConfig().getGmpAppId()) && launchParams != null) {
                    Bundle bundle4 = launchParams.g;
                    if (bundle4 != null && prefsStore.personalizedAdsPref.get() == null) {
                        Boolean personalizedAds = DmaConsent.getPersonalizedAds(bundle4);
                        if (personalizedAds != null) {
                            AppMeasurementContext.checkService(serviceController);
                            String string = personalizedAds.toString();
                            serviceController.setUserProperty(launchParams.e, "allow_personalized_ads", string, false);
                        }
                    }
                }
            }
        }
        ((h4_2)e4_2.b.get()).getClass();
        // The TCF client starts when the TCF_ENABLED flag is on and
        // "google_analytics_tcf_data_enabled" is either absent or true. An absent value counts as
        // enabled.
        if (flagsConfig.isEnabled(null, Flags.TCF_ENABLED)) {
            Boolean tcfEnabled = flagsConfig.getBoolean("google_analytics_tcf_data_enabled");
            if (tcfEnabled == null ? true : tcfEnabled.booleanValue()) {
                AppMeasurementContext.checkInitialized(loggers);
                loggers.debug.log("TCF client enabled.");
                AppMeasurementContext.checkService(serviceController);
                serviceController.checkOnThread();
                serviceController.getLoggers().debug.log("Register tcfPrefChangeListener.");
                // The listener and task are created only while tcfListener is null, so registering
                // always passes the instance held on the controller. updateTcfData then runs once
                // straight away.
                if (serviceController.tcfListener == null) {
                    AppMeasurementContext controllerHost = (AppMeasurementContext) serviceController.host;
                    serviceController.tcfTask = new ConsentChangeListener(serviceController, controllerHost, 1);
                    PreferenceListener preferenceListener = new PreferenceListener();
                    preferenceListener.controller = serviceController;
                    serviceController.tcfListener = preferenceListener;
                }
                serviceController.getPrefsStore().getDefaultPreferences().registerOnSharedPreferenceChangeListener(serviceController.tcfListener);
                AppMeasurementContext.checkService(serviceController);
                serviceController.updateTcfData();
            }
        }
        FirstOpenStore firstOpen = prefsStore.firstOpen;
        // The first-open time is written only while the stored value is 0, so a later start-up
        // keeps the original time.
        if (firstOpen.get() == 0L) {
            AppMeasurementContext.checkInitialized(loggers);
            Long firstOpenTime = startTime;
            loggers.verbose.log(firstOpenTime, "Persisting first open");
            firstOpen.set(startTime);
        }
        AppMeasurementContext.checkService(serviceController);
        ConsentController referrerController = serviceController.consentController;
        // A referrer that is still pending while the controller is available has its stored
        // referrer cleared.
        if (referrerController.isAvailable() && referrerController.isReferrerPending()) {
            SharedPrefsStore referrerPrefs = referrerController.host.prefsStore;
            AppMeasurementContext.checkComponent(referrerPrefs);
            referrerPrefs.referrerPref.set(null);
        }
        uploadSetup: {
            // When uploading is not possible but measurement is enabled, only diagnostics run.
            // They check the INTERNET and ACCESS_NETWORK_STATE permissions and, except for instant
            // apps or package-side configs, whether the receiver and service are registered. Then
            // they log that uploading is not possible, and nothing is started.
            if (!measurementContext.canUpload()) {
                if (measurementContext.isMeasurementEnabled()) {
                    AppMeasurementContext.checkComponent(measurementReceiver);
                    if (!measurementReceiver.hasPermission("android.permission.INTERNET")) {
                        AppMeasurementContext.checkInitialized(loggers);
                        loggers.error.log("App is missing INTERNET permission");
                    }
                    if (!measurementReceiver.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                        AppMeasurementContext.checkInitialized(loggers);
                        loggers.error.log("App is missing ACCESS_NETWORK_STATE permission");
                    }
                    Context appContext = measurementContext.context;
                    if (!PackageWrappers.of(appContext).isInstantApp() && !flagsConfig.isPackageSide()) {
                        if (!MeasurementReceiver.isReceiverRegistered(appContext)) {
                            AppMeasurementContext.checkInitialized(loggers);
                            loggers.error.log("AppMeasurementReceiver not registered/enabled");
                        }
                        if (!MeasurementReceiver.isServiceRegistered(appContext)) {
                            AppMeasurementContext.checkInitialized(loggers);
                            loggers.error.log("AppMeasurementService not registered/enabled");
                        }
                    }
                    AppMeasurementContext.checkInitialized(loggers);
                    loggers.error.log("Uploading is not possible. App measurement disabled");
                }
            } else {
                boolean noGmpAppId = TextUtils.isEmpty(measurementContext.getAppConfig().getGmpAppId());
                StringPreference instanceIdPref = prefsStore.instanceIdPref;
                // App-id bookkeeping is skipped when neither a GMP nor an AdMob app id is present.
                // Otherwise the current ids are compared with the stored ones, and the current ids
                // are stored afterwards.
                appIdCheck: {
                    if (noGmpAppId) {
                        AppConfig currentConfig = measurementContext.getAppConfig();
                        currentConfig.checkStarted();
                        if (TextUtils.isEmpty(currentConfig.admobAppId)) {
                            break appIdCheck;
                        }
                    }
                    measurementContext.prepare();
                    String strO2 = measurementContext.getAppConfig().getGmpAppId();
                    prefsStore.checkOnThread();
                    String string3 = prefsStore.getPreferences().getString("gmp_app_id", null);
                    AppConfig currentConfig = measurementContext.getAppConfig();
                    currentConfig.checkStarted();
                    String str3 = currentConfig.admobAppId;
                    prefsStore.checkOnThread();
                    if (MeasurementReceiver.appIdsChanged(strO2, string3, str3, prefsStore.getPreferences().getString("admob_app_id", null))) {
                        AppMeasurementContext.checkInitialized(loggers);
                        // A change of app id wipes all measurement preferences, resets the data
                        // store, disconnects and reconnects the service, resets first open to
                        // startTime and clears the instance id.
                        loggers.info.log("Rechecking which service to use due to a GMP App Id change");
                        prefsStore.checkOnThread();
                        prefsStore.checkOnThread();
                        Boolean measurementEnabled;
                        // measurement_enabled is read before the wipe and written back after it,
                        // so an explicit choice survives. An absent key stays absent instead of
                        // becoming the default true.
                        if (prefsStore.getPreferences().contains("measurement_enabled")) {
                            measurementEnabled = prefsStore.getPreferences().getBoolean("measurement_enabled", true);
                        } else {
                            measurementEnabled = null;
                        }
                        SharedPreferences.Editor editor = prefsStore.getPreferences().edit();
                        editor.clear();
                        editor.apply();
                        if (measurementEnabled != null) {
                            prefsStore.checkOnThread();
                            SharedPreferences.Editor editor2 = prefsStore.getPreferences().edit();
                            editor2.putBoolean("measurement_enabled", measurementEnabled);
                            editor2.apply();
                        }
                        measurementContext.getDataStore().resetData();
                        measurementContext.eventManager.disconnectService();
                        measurementContext.eventManager.reconnectService();
                        firstOpen.set(startTime);
                        instanceIdPref.set(null);
                    }
                    String strO22 = measurementContext.getAppConfig().getGmpAppId();
                    prefsStore.checkOnThread();
                    SharedPreferences.Editor editor3 = prefsStore.getPreferences().edit();
                    editor3.putString("gmp_app_id", strO22);
                    editor3.apply();
                    AppConfig updatedConfig = measurementContext.getAppConfig();
                    updatedConfig.checkStarted();
                    String str4 = updatedConfig.admobAppId;
                    prefsStore.checkOnThread();
                    SharedPreferences.Editor editor4 = prefsStore.getPreferences().edit();
                    editor4.putString("admob_app_id", str4);
                    editor4.apply();
                }
                // Without analytics-storage consent the stored instance id is cleared before it is
                // applied, so applyAppInstanceId receives null.
                if (!prefsStore.getConsentSettings().isGranted(analyticsStorage)) {
                    instanceIdPref.set(null);
                }
                AppMeasurementContext.checkService(serviceController);
                serviceController.applyAppInstanceId(instanceIdPref.get());
                AppMeasurementContext.checkComponent(measurementReceiver);
                boolean class1 = false;
                // The remote-config class is looked up through the app's class loader. If it is
                // absent, any active rollouts stored in preferences are cleared and a warning is
                // logged.
                try {
                    ((AppMeasurementContext) measurementReceiver.host).context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    class1 = true;
                } catch (ClassNotFoundException unused) {
                }
                if (!class1) {
                    StringPreference rolloutsPref = prefsStore.rolloutsPref;
                    if (!TextUtils.isEmpty(rolloutsPref.get())) {
                        AppMeasurementContext.checkInitialized(loggers);
                        loggers.warning.log("Remote config removed with active feature rollouts");
                        rolloutsPref.set(null);
                    }
                }
                // The app ids are checked a second time: with neither id present, collection and
                // uploading are never started.
                if (TextUtils.isEmpty(measurementContext.getAppConfig().getGmpAppId())) {
                    AppConfig currentConfig = measurementContext.getAppConfig();
                    currentConfig.checkStarted();
                    if (TextUtils.isEmpty(currentConfig.admobAppId)) {
                        break uploadSetup;
                    }
                }
                boolean enabled = measurementContext.isMeasurementEnabled();
                SharedPreferences sharedPreferences = prefsStore.rawPreferences;
                // The deferred-collection value is written only once, when raw preferences are
                // missing or lack the key, and only if config does not deactivate collection. It
                // stores the inverse of measurement enabled; for example, enabled=false stores
                // true.
                if (sharedPreferences == null ? true : !sharedPreferences.contains("deferred_analytics_collection")) {
                    Boolean deactivated = flagsConfig.getBoolean("firebase_analytics_collection_deactivated");
                    if (!(deactivated != null && deactivated.booleanValue())) {
                        prefsStore.setDeferredCollection(!enabled);
                    }
                }
                // Collection starts only when measurement is enabled, but an upload is scheduled
                // and the app instance id requested either way.
                if (enabled) {
                    AppMeasurementContext.checkService(serviceController);
                    serviceController.startCollection();
                }
                UploadController uploadController = measurementContext.uploadController;
                AppMeasurementContext.checkService(uploadController);
                uploadController.uploader.scheduleUpload();
                measurementContext.getEventManager().requestAppInstanceId(new AtomicReference<>());
                EventManager serviceEvents = measurementContext.getEventManager();
                Bundle bundle7 = prefsStore.consentBundle.getBundle();
                serviceEvents.checkOnThread();
                serviceEvents.checkStarted();
                // App metadata is built first, then it and the stored consent bundle are sent to
                // the service through an ArgumentRunnable of kind 14.
                zzn appMetadata = serviceEvents.createAppMetadata(false);
                serviceEvents.runOnService(new ArgumentRunnable(serviceEvents, appMetadata, bundle7, 14, false));
            }
        }
        S3_2.a();
        // With triggers enabled and supported, a ServiceSender(0) bound to the controller is
        // started on a new thread, so this start-up does not wait for it.
        if (flagsConfig.isEnabled(null, Flags.TRIGGERS_ENABLED)) {
            AppMeasurementContext.checkComponent(measurementReceiver);
            measurementReceiver.checkOnThread();
            if (measurementReceiver.getTriggerSupport() == 1L) {
                AppMeasurementContext.checkService(serviceController);
                ServiceSender sender = new ServiceSender(0);
                sender.controller = serviceController;
                new Thread(sender).start();
            }
        }
        // initDone is set only at the very end, after every step above has returned without
        // throwing.
        prefsStore.initDone.set(true);
    }

    /**
     * Runs queued tasks one at a time on the calling thread until the queue is empty. Only one
     * worker at a time may hold state 4; a second worker that finds state 4 returns at once.
     */
    public void drainQueue() {
        SequentialExecutor sequentialExecutor = (SequentialExecutor)primary;
        boolean interruptedDuringTask = false;
        boolean hasSetRunning = false;
        try {
            while (true) {
                synchronized (sequentialExecutor.queue) {
                    // Register this worker as running, unless another worker already is.
                    if (!hasSetRunning) {
                        if (sequentialExecutor.state == 4) { // runState == RUNNING
                            return;
                        }
                        // runCount goes up each time a worker claims the queue, but not for each
                        // task it runs.
                        sequentialExecutor.runCount++;
                        sequentialExecutor.state = 4; // runState = RUNNING;
                        hasSetRunning = true;
                    }

                    // No task left: register ourselves as IDLE and bail out.
                    if ((secondary = sequentialExecutor.queue.poll()) == null) {
                        // The state becomes 1 while the queue lock is still held, in the same
                        // locked region that found the queue empty.
                        sequentialExecutor.state = 1; // runState = IDLE
                        return;
                    }
                }
                // Thread.interrupted() clears the flag before each task, so one task's interrupt
                // does not reach the next. The flag is remembered with OR and restored in the
                // outer finally.
                interruptedDuringTask = Thread.interrupted() | interruptedDuringTask;
                Runnable currentTask = (Runnable)secondary;
                try {
                    // A RuntimeException from a task is logged at SEVERE and the loop moves on to
                    // the next task. An Error escapes to the kind-3 branch, which resets the
                    // state.
                    currentTask.run();
                } catch (RuntimeException t) {
                    SequentialExecutor.logger.log(
                            Level.SEVERE, "Exception while executing runnable " + currentTask, t);
                } finally {
                    // secondary is cleared after each task so toString stops naming a finished
                    // task and this runnable no longer holds on to it.
                    secondary = null;
                }
            }
        } finally {
            // If the current thread got interrupted at any point, re-interrupt it
            // now that we're returning
            if (interruptedDuringTask) {
                // The interrupt is restored only on the way out, whether the loop returned
                // normally or an Error escaped.
                Thread.currentThread().interrupt();
            }
        }
    }

}
