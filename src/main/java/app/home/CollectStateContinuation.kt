/*
 * Collects the user profile state until cancelled and reports a login, with the profile's access
 * rights and subscription packages, for every logged-in emission; logged-out states are ignored.
 */
package app.home

internal suspend fun HomeViewModel.CollectStateContinuation() {
    userProfileProvider.state.collect { profileState ->
        when (profileState) {
            is UserProfile.LoggedIn -> {
                trackLogin(
                    primaryAccessRightIds = profileState.primaryAccessRightIds,
                    finnbookAccessRightIds = profileState.finnbookAccessRightIds,
                    limitedDigiSubscriptionPackages = profileState.limitedDigiSubscriptionPackages,
                    isBig = profileState.isBig
                )
            }
            UserProfile.LoggedOut -> Unit
        }
    }
}
