/*
 * ItemType variant that carries nothing but a subscription URL string.
 */
package feed.model

data class Subscription(val url: String): ItemType {}
