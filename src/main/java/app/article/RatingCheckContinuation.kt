/*
 * Shows the rating prompt only once the lifetime launch count reaches five.
 */
package app.article

internal suspend fun ArticleViewModel.checkRatingPrompt(): Unit {
	val showPrompt = appLauncherCounter.lifetimeLaunchCount.await().toInt() >= 5
	val promptState = state.copy(
		shouldShowRatingPrompt = showPrompt,
	)
	setState(promptState)
}
