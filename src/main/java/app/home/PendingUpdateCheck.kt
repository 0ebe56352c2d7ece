package app.home

import app.onboarding.FindScreenTip
import feed.model.FindView

/**
 * Completes the find screen tip step when [route] leads to the menu (the find view) and the step
 * is not yet in the stored list.
 */
class PendingUpdateCheck(private val viewModel: HomeViewModel, private val route: NavigationDestination) {
    suspend operator fun invoke() {
        // The stored list is read before the step is reported, so the step is only completed once.
        val items: List<*> = viewModel.onboardingOrchestrator.stepStore.loadSteps()
        val contains = items.contains(FindScreenTip.INSTANCE)
        if (route.navigation is FindView && !contains) {
            viewModel.onboardingOrchestrator.onStepCompleted(FindScreenTip.INSTANCE)
        }
    }
}
