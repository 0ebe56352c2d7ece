package eventrelay.model

/** An article's relay event as its tracker records it and as it reaches the asset view relay. */
typealias EventRecord = HtmlPreparedEvent

/** The relay event a tracked UI action carries (app.article4.HtmlEventRelayEvent). */
typealias EventData = HtmlPreparedEvent

typealias EventType = PreparedEventType
