package app.find

import app.routing.PathSegment

/** A host pattern of a [Route]; a link's host must match one whole. */
typealias RouteHost = PathSegment

/** One match of a [RoutePattern]'s path in a link's path, with its group values. */
typealias RouteEntry = MatchResult

/** A cover ad of the routes config: the url of its ad, keyed by the place it shows on. */
typealias CoverAd = String
