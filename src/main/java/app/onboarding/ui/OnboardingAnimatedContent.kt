/*
 * Renders the onboarding screen inside an AnimatedVisibilityScope. It forwards the current step,
 * theme and widget-pinning flag from OnboardingUiState to FacsimileComposables.OnboardingContent,
 * and binds each callback to an OnboardingViewModel method. The consent state is passed through as
 * given, and loading it is left to viewModel.loadConsents. Step completion goes through
 * viewModel.handleAction, notification permission goes through requestNotifications, and the
 * addAlvoTec and saveTheme slots map to refreshAppWidgets and loadOnboardingState.
 */
package app.onboarding.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import app.composables.FacsimileComposables
import app.config.CustomBuildChannel
import consent.ConsentsData as ConsentState

/**
 * Every link opens through openLink with the same linkColor and isDarkTheme. The location link
 * has a URL only for CustomBuildChannel; on any other channel, clicking it throws
 * NoWhenBranchMatchedException.
 */
@Composable
internal fun AnimatedVisibilityScope.OnboardingAnimatedContent(
    state: OnboardingUiState,
    viewModel: OnboardingViewModel,
    consentState: ConsentState?,
    linkColor: Int,
    isDarkTheme: Boolean,
) {
    // When currentStep is null, nothing is composed, so none of the callbacks below can fire.
    state.currentStep?.let { step ->
        FacsimileComposables.OnboardingContent(
            currentStep = step,
            isWidgetPinningSupported = state.isWidgetPinningSupported,
            selectedAppTheme = state.selectedTheme,
            consentState = consentState,
            onLoadConsents = viewModel::loadConsents,
            completeStep = viewModel::handleAction,
            onLinkClickTermsOfUse = {
                viewModel.openLink(
                    linkColor,
                    "https://account.publisher.example/aihe/tilaus-ja-kayttoehdot/kayttoehdot?origin=app",
                    isDarkTheme
                )
            },
            onLinkClickPrivacyPolicy = {
                viewModel.openLink(
                    linkColor,
                    "https://www.publisher.example/mita-teemme/tietosuoja/tuotekohtaiset-tarkennukset/paatelaitteen-sijaintitiedot-gps/",
                    isDarkTheme
                )
            },
            onPermissionGranted = viewModel::requestNotifications,
            onLinkClickLocation = {
                val url = when (viewModel.variant.channel) {
                    is CustomBuildChannel -> "https://www.newspaper.example/info/art-2000007981136.html"
                    else -> throw NoWhenBranchMatchedException()
                }
                viewModel.openLink(linkColor, url, isDarkTheme)
            },
            openSystemSettings = viewModel::openSystemSettings,
            addAlvoTec = viewModel::refreshAppWidgets,
            saveTheme = viewModel::loadOnboardingState
        )
    }
}
