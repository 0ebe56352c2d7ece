/*
 * Collects debug flags, font scale and network status, and writes them into state with scrolling
 * cleared.
 */
package app.article

import app.config.FeatureFlag

internal suspend fun ArticleViewModel.refreshState(): Unit {
	// Read before the lookups, so the write copies this earlier snapshot.
	val state = getState()
	
	val sunriseEnabled = runtimeFlagConfig.isEnabled(FeatureFlag.DebugSunrise)
	val fontScale = loadFontScale()
	val networkAvailable = isNetworkAvailable()
	val debugPlayerEnabled = isDebugPlayerEnabled()
	
	setState(state.copy(
		isScrollInProgress = false,
		connectionIcon = networkAvailable,
		fontScale = fontScale,
		debugPlayer = debugPlayerEnabled,
		debugSunrise = sunriseEnabled,
	))
}
