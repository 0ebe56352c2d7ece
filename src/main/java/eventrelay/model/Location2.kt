package eventrelay.model

/** The user's location as the asset view relay names it. */
typealias Location2 = Location
