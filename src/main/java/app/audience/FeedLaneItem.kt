package app.audience

/** A started asset view as the view relay names it: the asset view's start record. */
typealias FeedLaneItem = AssetViewStartData
