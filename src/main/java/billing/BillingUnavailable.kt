/*
 * Result for response codes -2, 3 and 6, carrying the billing result text.
 */
package billing

data class BillingUnavailable(val debugMessage: String): PurchaseResult
