package app.article

internal suspend fun ArticleViewModel.observeChanges(): Unit {
	// hide the rating prompt
	val hiddenState = getState().copy(
		shouldShowRatingPrompt = false,
	)
	setState(hiddenState)
	
	// mark done
	val flagPreference = persistedFeaturePromoToggles.flagStore.value
	// The flag is written after the prompt is hidden, so it is stored as true.
	flagPreference.write(target = true)
}
