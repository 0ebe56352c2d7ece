/*
 * Wraps a Play Billing client set up for alternative billing only, turning its callback APIs into
 * suspend calls. The client is built lazily by connect, kept in one field and reused by
 * awaitClient and showAlternativeBillingOnlyDialog, which fail with a code -1 result until connect
 * has stored a client. A mutex runs those three calls one at a time. close ends the connection and
 * clears the field, so a later connect builds a fresh client.
 */
package billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import java.io.Closeable
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger

internal class BillingManager(
    context: Context
) : Closeable {
    private val context = context
    /**
     * Guards client so that concurrent connect calls cannot both find it null and build two
     * clients.
     */
    private val mutex = Mutex()
    private var client: BillingClient? = null

    override fun close() {
        runCatching { client?.endConnection() }
        client = null
    }

    suspend fun connect(): BillingResult = mutex.withLock {
        // An existing client is reused. If building throws, nothing is stored and a code 2 result
        // is returned without trying to connect.
        val billingClient = client ?: runCatching {
            BillingClient.newBuilder(context)
                .enableAlternativeBillingOnly()
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        }.onSuccess {
            client = it
        }.getOrNull() ?: return@withLock BillingResult.newBuilder().setResponseCode(2).setDebugMessage("Billing client not available").build()

        val connected = runCatching {
            startConnection(billingClient)
        }
        if (connected.exceptionOrNull() != null) {
            client = null
        }
        connected.getOrElse {
            BillingResult.newBuilder().setResponseCode(-1).setDebugMessage("Billing client not ready").build()
        }
    }

    suspend fun awaitClient(): Pair<BillingResult, String?> = mutex.withLock {
        runCatching {
            // requireNotNull throws when connect has not stored a client; the catch below turns
            // that into code -1 with a null token.
            checkAlternativeBillingOnly(requireNotNull(client))
        }.getOrElse {
            BillingResult.newBuilder().setResponseCode(-1).setDebugMessage("Billing client not ready").build() to null
        }
    }

    suspend fun showAlternativeBillingOnlyDialog(activity: Activity): BillingResult =
        mutex.withLock {
            runCatching {
                launchAlternativeBillingDialog(requireNotNull(client), activity)
            }.getOrElse {
                BillingResult.newBuilder().setResponseCode(-1).setDebugMessage("Billing client not ready").build()
            }
        }

    private suspend fun checkAlternativeBillingOnly(client: BillingClient): Pair<BillingResult, String?> =
        suspendCancellableCoroutine { continuation ->
            // The token of the alternative billing report; null when the result is not OK.
            client.createAlternativeBillingOnlyReportingDetailsAsync { result, details ->
                continuation.resumeIfActive(result to details?.externalTransactionToken)
            }
        }

    private suspend fun launchAlternativeBillingDialog(
        client: BillingClient,
        activity: Activity
    ): BillingResult = suspendCancellableCoroutine { continuation ->
        val result = client.showAlternativeBillingOnlyInformationDialog(activity) {
            continuation.resumeIfActive(it)
        }
        AppLogger.instance.log(
            "%s",
            "Alternative Billing dialog requested - ${result.debugMessage}",
        )

        // A nonzero immediate result is delivered here, since the dialog listener may never be
        // called; if the listener already resumed, resumeIfActive ignores this second value.
        if (result.responseCode != 0) {
            AppLogger.instance.log(
                "%s",
                "Alternative Billing dialog request failed",
            )
            continuation.resumeIfActive(result)
        }
    }

    private suspend fun startConnection(client: BillingClient): BillingResult =
        suspendCancellableCoroutine { continuation ->
            // An already valid connection reports OK without rebinding; without Play Store the
            // setup finishes with an error result.
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) = continuation.resumeIfActive(result)

                // A disconnect does not resume the caller or clear client; only the setup result
                // completes connect.
                override fun onBillingServiceDisconnected() {}
            })
        }

    private companion object {
        /**
         * Resuming only while active skips a second resume of an already resumed continuation,
         * which would throw IllegalStateException, and drops results that arrive after
         * cancellation.
         */
        fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
            if (isActive) {
                resume(value)
            }
        }
    }
}
