package billing

/** How a purchase flow ended. */
sealed interface PurchaseResult
