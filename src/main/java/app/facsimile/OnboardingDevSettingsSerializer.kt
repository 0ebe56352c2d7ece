/*
 * Serializable developer overrides for onboarding, covering launch counts, version age, completed
 * steps and flags to ignore age or launch count.
 */
package app.facsimile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Counts and age default to -1 when absent.
 */
@Serializable
@SerialName("fi.fenravo.ink.core.utils.model.OnboardingDevSettings")
data class OnboardingDevSettings(
    val appLaunchCountSinceLastUpdate: Int = -1,
    val appLaunchCountLifetime: Long = -1,
    val versionAgeInDays: Int = -1,
    val stepsCompleted: String = "",
    val ignoreVersionAge: Boolean = false,
    val ignoreLaunchCount: Boolean = false,
)
