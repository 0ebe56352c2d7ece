package app.routing

/**
 * A host or path pattern of the routes config: a regular expression, matched whole against a host
 * and searched in a path (its groups are the values a route takes from the path).
 */
typealias PathSegment = Regex
