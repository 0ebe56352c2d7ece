package app.home

import vh.a_2

/**
 * A failed fetch is logged and swallowed, so the caller never sees it. The success line is logged
 * only if the fetch returns.
 */
internal suspend fun HomeViewModel.RequestConsentsContinuation() {
    try {
        consentsProvider.fetchConsents()
        a_2.a.a("%s", "Consent request on HomeScreenVM")
    } catch (e: Throwable) {
        a_2.a.b(e, "Error requesting consents on HomeScreenVM")
    }
}
