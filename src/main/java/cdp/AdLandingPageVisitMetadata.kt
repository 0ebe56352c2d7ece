/*
 * Holds the ad identifiers and landing-page dwell time for one visit.
 */
package cdp

import kotlin.time.Duration

data class AdLandingPageVisitMetadata(
    val timeOnLandingPage: Duration,
    val creativeId: String,
    val placementId: String,
    val auctionId: String,
    val memberId: String,
    val adType: String
)
