package app.article4

/**
 * A click on an ad in search results, with the ad's ids; AudienceClickHandler measures the visit
 * that follows, and CdpTracker sends it as the landing-page visit (cdp.AdLandingPageVisitMetadata).
 */
data class AdClickEvent(
    val creativeId: String,
    val placementId: String,
    val auctionId: String,
    val memberId: String,
    val adType: String,
) : UiAction
