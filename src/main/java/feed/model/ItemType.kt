package feed.model

/**
 * A place the app can navigate to (a search, a section page, a browser, a subscription funnel):
 * the router's result, the same tag as [Marker] under the name its other callers use.
 */
typealias ItemType = Marker
