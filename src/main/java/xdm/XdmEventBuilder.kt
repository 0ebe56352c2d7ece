package xdm

import cdp.EventDataBundle

/**
 * Builds the XDM data of one experience event from the bundle: the app, consent, ids, screen
 * type, page metadata, location tags, the ad landing-page visit and the HTML event fields, under
 * the "_fenravo" tenant. Absent (null) values are left out, as XDM takes no nulls.
 */
class XdmEventBuilder(
    private val data: EventDataBundle,
    private val deviceId: String?,
    private val useStaging: Boolean,
) {
    fun build(): Map<String, Any> {
        val visit = data.adLandingPageVisitMetadata?.let {
            mapOf(
                "timeOnLandingPage" to it.timeOnLandingPage.inWholeSeconds,
                "creativeId" to it.creativeId,
                "placementId" to it.placementId,
                "auctionId" to it.auctionId,
                "memberId" to it.memberId,
                "adType" to it.adType,
            )
        }
        val tenant = mapOf(
            "appName" to data.appName,
            "appVersion" to data.appVersion,
            "consentString" to data.consentString,
            "gdprApplies" to data.gdprApplies,
            "fenravoAdId" to data.fenravoAdId,
            "sharedFenravoAppId" to data.sharedFenravoAppId,
            "deviceId" to deviceId,
            "environment" to if (useStaging) "staging" else "production",
            "cdpMetadata" to data.cdpMetadata.withoutNulls(),
            "locationTags" to data.locationTags.withoutNulls(),
            "adLandingPageVisit" to visit,
            "htmlEvent" to data.htmlEventFields?.withoutNulls(),
        ).withoutNulls()
        return mapOf("eventType" to data.eventType.javaClass.simpleName, "_fenravo" to tenant)
    }

    private fun Map<String, Any?>.withoutNulls(): Map<String, Any> =
        mapNotNull { (key, value) -> value?.let { key to (if (it is Map<*, *>) (it as Map<String, Any?>).withoutNulls() else it) } }.toMap()
}
