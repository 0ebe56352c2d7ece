package app.reporting

/** The graph's name for the web audio player's dependencies (context, events URL, scopes, consents). */
typealias RemoteEventReporter = app.player.session.ThemeManager
