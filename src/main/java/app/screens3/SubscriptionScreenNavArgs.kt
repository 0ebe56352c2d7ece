/*
 * Nullable URLs and product UUID handed to the subscription screen on navigation.
 */
package app.screens3

data class SubscriptionScreenNavArgs(
    val subscriptionUrl: String?,
    val funnelUrl: String?,
    val productUuid: String?
)
