package app.onboarding.ui

/** What the user did on the shown onboarding step; the view model turns it into the step's tracked event. */
enum class OnboardingAction {
    GrantPermission,
    AddWidget,
    Dismiss,
}
