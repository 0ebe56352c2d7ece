package feed.model

/**
 * Link to the subscription funnel.
 * */
data class SubscriptionFunnel(val url: String): ItemType {}
