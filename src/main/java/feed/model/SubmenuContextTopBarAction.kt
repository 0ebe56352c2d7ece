package feed.model

/** A top-bar action of a route's submenu context, as the routes config gives it ([app.events.TopBarAction]). */
typealias SubmenuContextTopBarAction = app.events.TopBarAction
