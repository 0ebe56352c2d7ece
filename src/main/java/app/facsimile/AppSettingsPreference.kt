package app.facsimile

/** The stored app settings (app version) under `app_settings_key`: one class, [app.version.AppVersionStore]. */
typealias AppSettingsPreference = app.version.AppVersionStore
