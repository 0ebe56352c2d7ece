/*
 * Asks the UI for an app review once lifetime launches pass the remote threshold.
 */
package app.home

internal suspend fun HomeViewModel.CheckReviewRequestContinuation() {
    // A missing config value becomes Long.MAX_VALUE, so no review; with 5, six launches are
    // needed.
    val minimumAppLaunchesCount =
        remoteInAppUpdateRulesProvider.config.getLongValue("min_lifetime_app_launches_for_review_request")
            ?: Long.MAX_VALUE
    val currentAppLaunchesCreditCount = appLaunchCounter.lifetimeLaunchCount.await()
    if (currentAppLaunchesCreditCount > minimumAppLaunchesCount) {
        setUiState { copy(requestAppReview = true) }
    }
}
