package app.version

/** The app version saved at the last start that saw a new one: the settings model [app.facsimile.AppSettings]. */
typealias StoredAppVersion = app.facsimile.AppSettings
