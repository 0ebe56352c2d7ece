package app.article4

/**
 * A click on an ad in search results, with the ad's landing page and ids; AudienceClickHandler
 * measures the visit that follows and CdpTracker sends it with the landing-page metadata.
 */
data class AdClickEvent(
    val landingPage: String?,
    val campaignId: String?,
    val creativeId: String?,
    val adUnitPath: String?,
    val lineItemId: String?,
    val orderId: String?,
) : UiAction
