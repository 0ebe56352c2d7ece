/*
 * Clears the notifications manager's set by applying an empty set.
 */
package app.newsfeed

internal class ObserveNotificationsJob(
    private val viewModel: NewsfeedViewModel
) {

    suspend fun run() {
        viewModel.notificationsManager.applyNotificationSet(emptySet())
    }
}
