/*
 * Serializable onboarding settings whose numeric fields default to -1 and whose ignore flags
 * default to false.
 */
package app.facsimile

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingDevSettings(
    val appLaunchCountSinceLastUpdate: Int = -1,
    val appLaunchCountLifetime: Long = -1,
    val versionAgeInDays: Int = -1,
    val stepsCompleted: String = "",
    val ignoreVersionAge: Boolean = false,
    val ignoreLaunchCount: Boolean = false,
)
