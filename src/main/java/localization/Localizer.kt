package localization

/**
 * Gives the analytics screen name of an onboarding step's key (OnboardingViewModel.trackStepEvent);
 * the graph hands each view model its own (AppComponent2.createApiClient).
 */
interface Localizer {
    fun localize(key: String): String?
}
