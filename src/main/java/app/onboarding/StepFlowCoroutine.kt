package app.onboarding

import kotlinx.coroutines.flow.first

internal suspend fun OnboardingOrchestrator.awaitStepFlow(): Any? {
   // Suspends until the deeplink flow emits, then returns only that first value.
   return deeplinkHandler.events.first()
}
