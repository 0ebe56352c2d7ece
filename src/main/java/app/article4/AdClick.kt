/*
 * Carries one ad click's auction, creative, placement, member and ad-type identifiers as a UI
 * action.
 */
package app.article4

data class AdClick(
    val auctionId: String,
    val creativeId: String,
    val placementId: String,
    val memberId: String,
    val adType: String,
) : UiAction
