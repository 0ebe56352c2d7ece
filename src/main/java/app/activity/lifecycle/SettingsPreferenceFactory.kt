/*
 * Builds a new preference object over the owner's app preferences on every call, choosing its
 * class and key by kind. The result is typed Any, so callers must cast it to the class they
 * expect.
 */
package app.activity.lifecycle

import app.di2.AppSettingsInitializer
import app.facsimile.AppSettingsPreference

class SettingsPreferenceFactory(
    val owner: AppSettingsInitializer,
    val kind: Int
) : () -> Any {

    // kind: 0 = app settings, 1 = installation time, anything else = app review
    override fun invoke(): Any = when (kind) {
        0 -> AppSettingsPreference(
            owner.appPreferences,
            "app_settings_key",
            0
        )
        1 -> ScopedTaskHandler(
            owner.appPreferences,
            "app_installation_time_key",
            2
        )
        else -> AppReviewPreference(
            owner.appPreferences,
            "app_review_key"
        )
    }
}
