/*
 * Reloads the router, with no other state change here.
 */
package app.home

internal suspend fun HomeViewModel.StartRouterContinuation() {
    router.reload()
}
