package billing

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import availability.BillingOnlyCallback
import callbacks.OnceResultCallback
import com.android.billingclient.api.a_2
import com.google.android.gms.internal.play_billing.o_2
import dialogs.AlternativeDialogListener
import java.io.Closeable
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger
import playbilling.BillingResult
import playbilling.BillingResultLogger
import playbilling.BillingResults
import playbilling.BillingServiceConnection
import app.ui.util2.TaskRunnable
import tasks.BillingTask

internal class BillingManager(
    context: Context
) : Closeable {
    private val context = context
    private val mutex = Mutex()
    private var client: a_2? = null

    override fun close() {
        runCatching { client?.a() }
        client = null
    }

    /**
     * The mutex serializes connect, awaitClient and the dialog call, so the client field is never
     * replaced or cleared while another call is using it.
     */
    suspend fun connect(): BillingResult = mutex.withLock {
        // The client is created once and reused. If construction throws, nothing is stored and
        // code 2 is returned, so the next connect tries again.
        val billingClient = client ?: runCatching {
            a_2(context)
        }.onSuccess {
            client = it
        }.getOrNull() ?: return@withLock BillingResult.newBuilder().apply {
            responseCode = 2
            debugMessage = "Billing client not available"
        }.build()

        val connected = runCatching {
            startConnection(billingClient)
        }
        // Only a thrown exception drops the client. An error returned as a result keeps it for
        // reuse. runCatching also catches cancellation, so a cancelled connect discards the client
        // as well.
        if (connected.exceptionOrNull() != null) {
            client = null
        }
        connected.getOrElse {
            BillingResult.newBuilder().apply {
                responseCode = -1
                debugMessage = "Billing client not ready"
            }.build()
        }
    }

    suspend fun awaitClient(): Pair<BillingResult, Any?> = mutex.withLock {
        runCatching {
            // requireNotNull throws until a client exists. That case is reported as -1 with a null
            // second value rather than thrown.
            checkAlternativeBillingOnly(requireNotNull(client))
        }.getOrElse {
            BillingResult.newBuilder().apply {
                responseCode = -1
                debugMessage = "Billing client not ready"
            }.build() to null
        }
    }

    suspend fun showAlternativeBillingOnlyDialog(activity: Activity): BillingResult =
        mutex.withLock {
            runCatching {
                launchAlternativeBillingDialog(requireNotNull(client), activity)
            }.getOrElse {
                BillingResult.newBuilder().apply {
                    responseCode = -1
                    debugMessage = "Billing client not ready"
                }.build()
            }
        }

    private suspend fun checkAlternativeBillingOnly(client: a_2): Pair<BillingResult, Any?> =
        suspendCancellableCoroutine { continuation ->
            val callback = BillingOnlyCallback(this, continuation)
            if (!client.b()) {
                val error = BillingResults.CLOSED
                client.f(BillingResultLogger.failureEvent(2, 15, error))
                callback.deliver(error, null)
                return@suspendCancellableCoroutine
            }
            if (!client.i) {
                o_2.e(
                    "BillingClient",
                    "Current client doesn't support alternative billing only.",
                )
                val error = BillingResults.ALTERNATIVE_NOT_SUPPORTED
                client.f(BillingResultLogger.failureEvent(66, 15, error))
                callback.deliver(error, null)
                return@suspendCancellableCoroutine
            }

            // Handler(Looper.myLooper()!!) would throw on a thread without a Looper, so such
            // threads get client.c instead.
            val submitted = client.e(
                BillingTask(client, callback),
                TaskRunnable(client, 11, callback),
                if (Looper.myLooper() == null) {
                    client.c
                } else {
                    Handler(Looper.myLooper()!!)
                },
            )
            // A null return means the task was not started. The callback is completed here so the
            // coroutine does not stay suspended forever.
            if (submitted == null) {
                val result = client.d()
                client.f(BillingResultLogger.failureEvent(25, 15, result))
                callback.deliver(result, null)
            }
        }

    private suspend fun launchAlternativeBillingDialog(
        client: a_2,
        activity: Activity
    ): BillingResult = suspendCancellableCoroutine { continuation ->
        val result = client.c(
            activity,
            AlternativeDialogListener(this, continuation),
        )
        AppLogger.instance.log(
            "%s",
            "Alternative Billing dialog requested - ${result.debugMessage}",
        )

        // When the request succeeds, resuming is left to the AlternativeDialogListener. Only the
        // failure path resumes here.
        if (result.responseCode != 0) {
            AppLogger.instance.log(
                "%s",
                "Alternative Billing dialog request failed",
            )
            continuation.resumeIfActive(result)
        }
    }

    private suspend fun startConnection(client: a_2): BillingResult =
        suspendCancellableCoroutine { continuation ->
            val callback = OnceResultCallback(this, 8, continuation)
            // An already valid connection reports OK without rebinding.
            if (client.b()) {
                o_2.d("BillingClient", "Service connection is valid. No need to re-initialize.")
                client.g(BillingResultLogger.successEvent(6))
                callback.deliver(BillingResults.OK)
                return@suspendCancellableCoroutine
            }
            when (client.a) {
                1 -> {
                    o_2.e(
                        "BillingClient",
                        "Client is already in the process of connecting to billing service.",
                    )
                    val error = BillingResults.IN_PROGRESS
                    client.f(BillingResultLogger.failureEvent(37, 6, error))
                    callback.deliver(error)
                    return@suspendCancellableCoroutine
                }

                // A closed client cannot reconnect. Recovery needs a new instance, which connect
                // only creates when the field is null.
                3 -> {
                    o_2.e(
                        "BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.",
                    )
                    val error = BillingResults.CLOSED
                    client.f(BillingResultLogger.failureEvent(38, 6, error))
                    callback.deliver(error)
                    return@suspendCancellableCoroutine
                }
            }
            // Setting 1 before binding means an overlapping call takes the "already connecting"
            // branch instead of binding a second time.
            client.a = 1
            o_2.d("BillingClient", "Starting in-app billing setup.")
            client.g = BillingServiceConnection(client, callback)

            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND").apply {
                setPackage("com.android.vending")
            }
            // Only the first matching service is considered. It must belong to com.android.vending
            // and have a class name before binding is attempted.
            val services = client.d.packageManager.queryIntentServices(intent, 0)
            // Reason code reported when the service cannot be bound
            val status = if (!services.isNullOrEmpty()) {
                val serviceInfo = services[0].serviceInfo
                if (serviceInfo != null) {
                    val packageName = serviceInfo.packageName
                    val className = serviceInfo.name
                    if ("com.android.vending" == packageName && className != null) {
                        val component = ComponentName(packageName, className)
                        val serviceIntent = Intent(intent).apply {
                            setComponent(component)
                            putExtra("playBillingLibraryVersion", client.b)
                        }
                        // On a successful bind the coroutine stays suspended. It completes only
                        // when the callback held by the BillingServiceConnection is invoked.
                        if (client.d.bindService(serviceIntent, client.g, 1)) {
                            o_2.d("BillingClient", "Service was bonded successfully.")
                            return@suspendCancellableCoroutine
                        }
                        o_2.e("BillingClient", "Connection to Billing service is blocked.")
                        39
                    } else {
                        o_2.e("BillingClient", "The device doesn't have valid Play Store.")
                        40
                    }
                } else {
                    1
                }
            } else {
                41
            }

            // Service unavailable
            client.a = 0
            o_2.d("BillingClient", "Billing service unavailable on device.")
            val error = BillingResults.SERVICE_UNAVAILABLE
            client.f(BillingResultLogger.failureEvent(status, 6, error))
            callback.deliver(error)
        }

    private companion object {
        /**
         * Resuming a continuation that is already resumed or cancelled throws. The isActive check
         * makes a late or duplicate result a no-op.
         */
        fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
            if (isActive) {
                resume(value)
            }
        }
    }
}
