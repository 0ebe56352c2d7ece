/*
 * Handles startup events that change shared state on AlMainActivity. Kind 0 turns onboarding step
 * lists into canShowContent. Kind 1 turns remote-config emissions into unsupportedOsInfo and
 * showUnsupportedOs. Other kinds turn ThemeMode values into the activity's theme, the AppCompat
 * default night mode and applyDarkMode. OnboardingCheckCoroutine builds it with kind 0 and
 * RemoteConfigCoroutine with kind 1. Each branch casts the value, so a value of the wrong type for
 * the kind throws ClassCastException.
 */
package app.activity.lifecycle

import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import app.facsimile.ThemeMode
import logging.AppLogger
import app.onboarding.Tip
import app.onboarding.ScreenTip
import fi.fenravo.ink.al.AlMainActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects startup events for [activity]; [kind] selects the handler: 0 for onboarding steps, 1 for
 * the OS version requirement check and any other value for theme changes.
 */
internal class StartupStepCollector(
    private val activity: AlMainActivity,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val steps = value as List<*>
                AppLogger.d("%s", "Onboarding to be displayed: $steps")
                // Content may show only when no step is a ScreenTip, and an empty list gives true.
                // Every element must be a Tip, or the cast throws.
                activity.canShowContent.value = steps.none { (it as Tip) is ScreenTip }
            }
            1 -> {
                // The cast only checks that the emission is Unit; the value carries no data.
                value as Unit
                val sdkVersion = Build.VERSION.SDK_INT.toLong()
                val minOsVersion = activity.remoteOsVersionRequirementsProvider.remoteConfig
                    .getLong("end_of_support_min_os_version")
                // A missing minimum falls back to the current SDK, so the test is false and
                // nothing changes. Example: SDK 28 against a minimum of 29 shows the notice, while
                // 29 against 29 does not.
                if (sdkVersion < (minOsVersion ?: sdkVersion)) {
                    val remoteConfig = activity.remoteOsVersionRequirementsProvider.remoteConfig
                    activity.unsupportedOsInfo = UnsupportedOsInfo(
                        remoteConfig.getString("end_of_support_info_title"),
                        remoteConfig.getString("end_of_support_info_text"),
                        remoteConfig.getString("end_of_support_info_read_more_url"),
                    )
                    // This collector only ever sets the flag to true and never clears it.
                    activity.showUnsupportedOs.value = true
                }
            }
            else -> {
                when (value as ThemeMode) {
                    ThemeMode.Light -> {
                        AppLogger.d("%s", "Switch current App Theme to light mode")
                        activity.themeMode = ThemeMode.Light
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        activity.applyDarkMode(false)
                    }
                    ThemeMode.Dark -> {
                        AppLogger.d("%s", "Switch App Theme to dark mode")
                        activity.themeMode = ThemeMode.Dark
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        activity.applyDarkMode(true)
                    }
                    else -> {
                        // Every ThemeMode other than Light and Dark lands here and is stored as
                        // System. The dark-mode flag then follows isSystemDarkMode.
                        AppLogger.d("%s", "Switch App theme to follow system")
                        activity.themeMode = ThemeMode.System
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                        activity.applyDarkMode(activity.isSystemDarkMode())
                    }
                }
            }
        }
    }
}
