/*
 * Streams onboarding step lists into a kind-0 StartupStepCollector, which decides whether content
 * may show.
 */
package app.activity.lifecycle

import fi.fenravo.ink.al.AlMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged

/** Collects the onboarding steps and lets [StartupStepCollector] update the activity's state. */
internal class OnboardingCheckCoroutine(
    private val activity: AlMainActivity,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val onboardingOrchestrator = activity.onboardingOrchestrator
        // An empty catch ends collection quietly on upstream errors, and a list equal to the
        // previous one is not collected again.
        onboardingOrchestrator.observeSteps()
            .catch { }
            .distinctUntilChanged()
            .collect(StartupStepCollector(activity, 0))
    }
}
