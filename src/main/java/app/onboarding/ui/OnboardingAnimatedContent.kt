package app.onboarding.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import app.composables.FacsimileComposables
import app.config.CustomBuildChannel
import app.nav3.ConsentState

/**
 * Every link opens through openLink with the same linkColor and isRootedDevice. The location link
 * has a URL only for CustomBuildChannel; on any other channel, clicking it throws
 * NoWhenBranchMatchedException.
 */
@Composable
fun AnimatedVisibilityScope.OnboardingAnimatedContent(
    state: OnboardingUiState,
    viewModel: OnboardingViewModel,
    consentState: ConsentState,
    linkColor: Int,
    isRootedDevice: Boolean,
) {
    // Nothing is drawn while currentStep is null.
    state.currentStep?.let { step ->
        FacsimileComposables.OnboardingContent(
            currentStep = step,
            isWidgetPinningSupported = state.isWidgetPinningSupported,
            selectedAppTheme = state.selectedTheme,
            consentState = consentState,
            onLoadConsents = viewModel::loadConsents,
            completeStep = viewModel::completeStep,
            onLinkClickTermsOfUse = {
                viewModel.openLink(
                    linkColor,
                    "https://account.publisher.example/aihe/tilaus-ja-kayttoehdot/kayttoehdot?origin=app",
                    isRootedDevice
                )
            },
            onLinkClickPrivacyPolicy = {
                viewModel.openLink(
                    linkColor,
                    "https://www.publisher.example/mita-teemme/tietosuoja/tuotekohtaiset-tarkennukset/paatelaitteen-sijaintitiedot-gps/",
                    isRootedDevice
                )
            },
            onPermissionGranted = viewModel::onPermissionGranted,
            onLinkClickLocation = {
                val url = when (viewModel.variant.channel) {
                    is CustomBuildChannel -> "https://www.newspaper.example/info/art-2000007981136.html"
                    else -> throw NoWhenBranchMatchedException()
                }
                viewModel.openLink(linkColor, url, isRootedDevice)
            },
            openSystemSettings = viewModel::openSystemSettings,
            addAlvoTec = viewModel::addAlvoTec,
            saveTheme = viewModel::saveTheme
        )
    }
}
