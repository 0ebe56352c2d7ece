/*
 * Runs a purchase on the BillingManager inside service.use in three steps: connect, show the
 * alternative-billing-only dialog, then await the client. The first step whose response code is
 * not 0 ends the flow, and toResult maps it to a PurchaseResult. If all three succeed, the result
 * is Approved.
 */
package billing

import android.app.Activity
import com.android.billingclient.api.BillingResult

internal class PurchaseFlow(val service: BillingManager) {
    suspend fun purchase(activity: Activity): PurchaseResult {
        val result = service.use { bm ->
            // A response code of 0 means success
            val r1 = bm.connect()
            if (r1.responseCode != 0) return@use r1.toResult()
            
            val r2 = bm.showAlternativeBillingOnlyDialog(activity)
            if (r2.responseCode != 0) return@use r2.toResult()
            
            val r3 = bm.awaitClient()
            // The pair from awaitClient holds the BillingResult first and the token second.
            if (r3.first.responseCode == 0) Approved(r3.second, r3.first.toString())
            else r3.first.toResult()
        }
        return result
    }
    
    companion object {
        // Maps a failed response code to the matching result
        fun BillingResult.toResult(): PurchaseResult {
            val msg = toString()
            // Example: code 1 gives Denied, code 12 gives a retryable ServiceFailure, and code 5
            // falls through to a non-retryable one.
            return when (responseCode) {
                -2, 3, 6 -> BillingUnavailable(msg)
                
                1 -> Denied(msg)
                
                -1, 2, 12 -> ServiceFailure(canRetry = true, msg)
                
                else -> ServiceFailure(canRetry = false, msg)
            }
        }
    }
}
