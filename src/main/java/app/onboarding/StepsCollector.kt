/*
 * Picks onboarding steps by trying three step groups in order against the saved list, after
 * removing RetryMarker entries, and returns the first non-empty refreshSteps result.
 */
package app.onboarding

/**
 * Walks the onboarding pipeline in a strict fallback chain.
 */
internal suspend fun OnboardingOrchestrator.collectSteps(steps: List<Tip>): List<Tip> {
   val source = steps
   // Capacity matches the input, since at most every item survives.
   val filteredSteps =
      source.filterNotTo(ArrayList(source.size)) { it is RetryMarker }

   // Priority 1
   var result = refreshSteps(sequenceOf(Welcome.INSTANCE, ConsentsStep.INSTANCE), filteredSteps)
   if (result.isNotEmpty()) return result

   // Priority 2
   result = refreshSteps(sequenceOf(FindScreenTip.INSTANCE), filteredSteps)
   if (result.isNotEmpty()) return result

   // Priority 3
   return refreshSteps(
      sequenceOf(
         NewVideoExperience.INSTANCE,
         LocationPermission.INSTANCE,
         LocationReAsk.INSTANCE,
         NotificationsPermission.INSTANCE,
         PersonalizedContent.INSTANCE,
         DarkMode.INSTANCE,
         Widgets.INSTANCE,
         TextToSpeech.INSTANCE,
      ),
      filteredSteps,
   )
}
