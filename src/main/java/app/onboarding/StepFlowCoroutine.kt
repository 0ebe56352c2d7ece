package app.onboarding

import kotlinx.coroutines.flow.first

internal suspend fun OnboardingOrchestrator.awaitStepFlow(): Any? {
   // Suspends until the analytics flow emits, then returns only that first value.
   return analytics.events.first()
}
