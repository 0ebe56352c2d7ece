package app.home

import app.onboarding.Tip
import app.find.Route

/**
 * Completes the find screen tip step when [route] leads to a tip and the step
 * is not yet in the stored list.
 */
class PendingUpdateCheck(private val viewModel: HomeViewModel, private val route: NavigationDestination) {
    suspend operator fun invoke() {
        // The stored list is read before the step is reported, so the step is only completed once.
        val items: List<*> = viewModel.onboardingOrchestrator.completedSteps.read()
        val contains = items.contains(Route.FindScreenTip)
        if (route.navigation is Tip && !contains) {
            viewModel.onboardingOrchestrator.onStepCompleted(Route.FindScreenTip)
        }
    }
}
