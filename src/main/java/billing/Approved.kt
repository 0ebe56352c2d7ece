/*
 * Success result with awaitClient's possibly null token and the billing result text.
 */
package billing

data class Approved(val externalTransactionToken: String?, val debugMessage: String): PurchaseResult
