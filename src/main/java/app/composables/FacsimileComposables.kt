package app.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.facsimile.ThemeMode
import app.onboarding.ConsentsStep
import app.onboarding.Tip
import app.onboarding.Welcome
import app.onboarding.ui.OnboardingAction
import app.onboarding.ui2.StyledTerms
import app.ui.style.WelcomeScreenStyle
import consent.ConsentsData

/** The onboarding's step content (OnboardingAnimatedContent draws it for the shown step). */
object FacsimileComposables {

    /**
     * The first-use screen steps, which the start shows before the home screen: the welcome step (completed by its
     * button) and the consents step (it asks the consent manager for the consents as it is shown; the view model
     * completes it when the request ends). The other steps are feature tips, not drawn here.
     */
    @Composable
    fun OnboardingContent(
        currentStep: Tip,
        isWidgetPinningSupported: Boolean,
        selectedAppTheme: ThemeMode,
        consentState: ConsentsData?,
        onLoadConsents: suspend () -> Unit,
        completeStep: (OnboardingAction) -> Unit,
        onLinkClickTermsOfUse: () -> Unit,
        onLinkClickPrivacyPolicy: () -> Unit,
        onPermissionGranted: suspend () -> Unit,
        onLinkClickLocation: () -> Unit,
        openSystemSettings: () -> Unit,
        addAlvoTec: suspend () -> Unit,
        saveTheme: suspend (ThemeMode) -> Unit,
    ) {
        when (currentStep) {
            is Welcome -> {
                val typography = MaterialTheme.typography
                val colors = MaterialTheme.colorScheme
                StyledTerms(
                    style = WelcomeScreenStyle(
                        titleStyle = typography.headlineMedium.copy(color = colors.onBackground),
                        textStyle = typography.bodyLarge.copy(color = colors.onBackground),
                        linkStyle = typography.bodyLarge.copy(color = colors.primary),
                        linkUnderline = true,
                        backgroundColor = colors.background,
                        buttonBackgroundColorOverride = null,
                        actionButtonWidthFraction = 1f,
                    ),
                    onOpenTermsAndConditions = onLinkClickTermsOfUse,
                    onCompleted = { completeStep(OnboardingAction.Dismiss) },
                )
            }
            is ConsentsStep -> {
                LaunchedEffect(currentStep) { onLoadConsents() }
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            }
            else -> Unit
        }
    }
}
