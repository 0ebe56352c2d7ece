/*
 * Carries what XdmEventBuilder needs for one CDP event: app details, consent state, ad ids, event
 * type, metadata maps and optional landing-page data.
 */
package cdp

import feed.model.MenuItem2

data class EventDataBundle(
    val appName: String,

    val appVersion: String,

    val consentString: String,
    val gdprApplies: Boolean,

    val fenravoAdId: String?,
    val sharedFenravoAppId: String?,

    val eventType: MenuItem2,

    val cdpMetadata: Map<String, Any?>,

    val locationTags: Map<String, Any?>,

    val adLandingPageVisitMetadata: AdLandingPageVisitMetadata?,
    val htmlEventFields: Map<String, Any?>?
)
