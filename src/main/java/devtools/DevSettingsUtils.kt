package devtools

import app.config.DevSettings

/** Holds the developer settings loaded at start, for code that can't have them handed in. */
object DevSettingsUtils {
    @Volatile
    var devSettings: DevSettings? = null
        private set

    fun register(settings: DevSettings) {
        devSettings = settings
    }
}
