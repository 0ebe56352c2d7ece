/*
 * Shows the onboarding's current step, fading it in while the view model's state holds a step and
 * out when it holds none. The consents provider's changes are collected as state, starting from
 * null until the first emission, and passed on with the link colour and dark flag.
 */
package app.onboarding.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.toArgb
import androidx.hilt.navigation.compose.hiltViewModel

/** The start's onboarding (the main activity shows it while a first-use screen step is pending): the shown step's content. */
@Composable
internal fun OnboardingScreen(isDarkTheme: Boolean, viewModel: OnboardingViewModel = hiltViewModel()) {
    val state = viewModel.getState()
    val consentState by viewModel.consentsProvider.changes().collectAsState(null)
    // Read in composable scope and converted to an ARGB int for the step content's links.
    val linkColor = MaterialTheme.colorScheme.primary.toArgb()
    AnimatedVisibility(visible = state.currentStep != null, enter = fadeIn(), exit = fadeOut()) {
        OnboardingAnimatedContent(state, viewModel, consentState, linkColor, isDarkTheme)
    }
}
