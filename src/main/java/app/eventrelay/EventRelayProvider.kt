package app.eventrelay

/** The event relay's sender as the asset view relay names it: the batcher of eventapi. */
internal typealias EventRelayProvider = eventapi.ImpressionBatcher
