/*
 * Moves one legacy setting, chosen by mode, from the old SharedPreferences into AppPreferences.
 * migrate first checks that the old value is there, then hands off to one of three private
 * helpers. Each helper writes the converted value under a new key, removes the old key, and
 * returns Success, or returns Fail if anything throws. Which old key is read, and how its value is
 * encoded, depends on the inherited usesNewKeys flag.
 */
package app.legacy.migration

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.compose.util.LegacyPrefs as AppUtils
import app.facsimile.FontsSettings
import app.facsimile.ThemeMode
import app.storage.AppPreferences
import logging.AppLogger

// mode selects the migrated setting: 0 night mode, 1 font size, anything else personalization
class LegacySettingsMigration(
    context: Context, appPreferences: AppPreferences, oldPreferences: SharedPreferences, val mode: Int
): PreferenceMigration(context, appPreferences, oldPreferences) {

    override fun shouldRun(): Boolean {
        return false
    }

    override suspend fun migrate(): MigrationResult {
        return when (mode) {
            0 -> {
                // Only the key's presence is tested here; migrateNightMode interprets the stored
                // value.
                if (oldPreferences.contains("hsnightmode")) migrateNightMode()
                else MigrationResult.NotNeeded
            }
            1 -> {
                if (oldPreferences.contains(
                        when (usesNewKeys) {
                            true -> "font_size"
                            false -> "hstextsize"
                        }
                    )) migrateFontSize()
                else MigrationResult.NotNeeded
            }
            else -> {
                // Unlike the other two modes, this test uses the reader's result being non-null
                // rather than contains.
                if (when (usesNewKeys) {
                        true -> AppUtils.readPersonalizedFrontpage(oldPreferences)
                        false -> AppUtils.readIntPreference(
                            oldPreferences, "personalizedFrontPageEnabled"
                        )
                    } != null) {
                    migratePersonalization()
                } else {
                    MigrationResult.NotNeeded
                }
            }
        }
    }

    /**
     * Old integer codes map 1 to Light and 2 to Dark; any other value, including a null read,
     * becomes System.
     */
    private suspend fun migrateNightMode(): MigrationResult = try {
        appPreferences.setValue(
            "app_theme_key",
            when (AppUtils.readIntPreference(oldPreferences, "hsnightmode")) {
                1 -> ThemeMode.Light
                2 -> ThemeMode.Dark
                else -> ThemeMode.System
            },
            ThemeMode::class
        )
        // The old key is removed only after setValue returns, so a throw there yields Fail with
        // the old value still in place.
        oldPreferences.edit {
            remove("hsnightmode")
        }
        MigrationResult.Success
    } catch (t: Throwable) {
        MigrationResult.Fail
    }

    private suspend fun migrateFontSize(): MigrationResult {
        try {

            if (usesNewKeys) {
                // A missing or negative stored size returns Success without writing or removing
                // anything.
                val fontSize: Int? =
                    AppUtils.readIntPreference(oldPreferences, "font_size")
                        ?.takeIf { it >= 0 }
                        ?: return MigrationResult.Success

                // Index steps map to 0.5f through 1.75f in 0.25 increments, so 3 becomes 1.25f;
                // any value above 5 becomes 2.0f.
                val newFontWeight = when (fontSize) {
                    0 -> 0.5f
                    1 -> 0.75f
                    2 -> 1.0f
                    3 -> 1.25f
                    4 -> 1.5f
                    5 -> 1.75f
                    else -> 2.0f
                }

                appPreferences.setValue(
                    "content_fonts_size_key",
                    FontsSettings(newFontWeight),
                    FontsSettings::class,
                )

                oldPreferences.edit {
                    remove("font_size")
                }

                return MigrationResult.Success
            }

            val fontSize: Int? =
                AppUtils.readIntPreference(oldPreferences, "hstextsize")
                    ?.takeIf { it >= 0 }
                    ?: return MigrationResult.Success

            // This scale is collapsed into three bands: for example, 20 becomes 0.75f, 45 falls in
            // 31..79 and becomes 1.0f, and 80 or more becomes 1.75f.
            val newFontWeight = when (fontSize) {
                in 0..30 -> 0.75f
                in 31..79 -> 1.0f
                else -> 1.75f
            }

            appPreferences.setValue(
                "content_fonts_size_key",
                FontsSettings(newFontWeight),
                FontsSettings::class,
            )

            oldPreferences.edit {
                remove("hstextsize")
            }

            return MigrationResult.Success
        } catch (t: Throwable) {
            return MigrationResult.Fail
        }
    }

    private suspend fun migratePersonalization(): MigrationResult = try {
        if (usesNewKeys) {
            // Here the old key is removed only when the read is non-null, inside let.
            AppUtils.readPersonalizedFrontpage(oldPreferences)?.let {
                appPreferences.setValue(
                    "personalized_content_key", it, Boolean::class
                )
                oldPreferences.edit {
                    remove("personalized_frontpage")
                }
            }
        } else {
            AppUtils.readIntPreference(oldPreferences, "personalizedFrontPageEnabled")?.let {
                // Only the stored value 2 disables personalization; every other integer enables
                // it.
                val isPersonalizationEnabled = it != 2
                appPreferences.setValue(
                    "personalized_content_key", isPersonalizationEnabled, Boolean::class
                )
            }
            // In this branch the old key is removed even when the read returned null and nothing
            // was written.
            oldPreferences.edit {
                remove("personalizedFrontPageEnabled")
            }
        }
        AppLogger.logger.log("%s", "Personalization settings migrated")
        MigrationResult.Success
    } catch (t: Throwable) {
        // Unlike the other helpers, this one logs the exception before returning Fail.
        AppLogger.logger.error(t,"Failed to migrate personalization settings!")
        MigrationResult.Fail
    }
}
