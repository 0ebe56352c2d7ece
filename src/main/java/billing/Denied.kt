/*
 * Result for response code 1, carrying the billing result text.
 */
package billing

data class Denied(val debugMessage: String): PurchaseResult
