package app.find

/** What a link route leads to: a screen, a browser, a paper or an edition. */
interface RouteType
