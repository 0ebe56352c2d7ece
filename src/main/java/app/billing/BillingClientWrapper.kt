package app.billing

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams

/**
 * The app's Play Billing client (com.android.billingclient), built on first use; it connects to the
 * store only when a caller starts a connection.
 */
class BillingClientWrapper(context: Context) {
    val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(context)
            .setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }
}
