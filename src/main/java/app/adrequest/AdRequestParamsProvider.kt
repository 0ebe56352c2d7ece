package app.adrequest

import app.article4.TrackingContext
import app.browser.BrowserLauncher
import app.connectivity.LocationStatus
import consent.ConsentManager
import session2.AccountConfig
import session2.SessionManager2

/** What an ad request is made from: the session, consents, location, tracking data and ad keywords. */
internal class AdRequestParamsProvider(
    val sessionManager: SessionManager2,
    val consentsProvider: ConsentManager,
    val locationProvider: LocationStatus,
    val trackingDataProvider: TrackingContext,
    val actions: BrowserLauncher,
    val adKeywordsProvider: AdRequestBuilder,
    val userProfileProvider: AccountConfig,
)
