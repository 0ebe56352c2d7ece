/*
 * Carries the auction, creative, placement, member and ad type identifiers of a clicked ad as a UI
 * marker.
 */
package app.feed

data class AdClicked(
    val auctionId: String,
    val creativeId: String,
    val placementId: String,
    val memberId: String,
    val adType: String,
) : UiMarker
