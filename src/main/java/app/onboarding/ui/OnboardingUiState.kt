/*
 * Holds the onboarding step, widget-pinning support and chosen theme for display.
 */
package app.onboarding.ui

import app.facsimile.ThemeMode
import app.onboarding.Tip

data class OnboardingUiState(
    val currentStep: Tip?,
    val isWidgetPinningSupported: Boolean,
    val selectedTheme: ThemeMode
)
