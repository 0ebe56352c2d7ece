package cdp

import feed.model.MenuItem2

/** The event type of an ad landing-page visit that CdpTracker sends with the measured visit. */
object AdVisitScreen : MenuItem2("AdVisit")
