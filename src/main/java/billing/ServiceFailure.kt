/*
 * Result for codes not mapped elsewhere; canRetry is true only for codes -1, 2 and 12.
 */
package billing

data class ServiceFailure(val canRetry: Boolean, val debugMessage: String): PurchaseResult
