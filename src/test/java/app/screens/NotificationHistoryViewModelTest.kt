/*
 * Saves three push notifications in a NotificationHistoryCache and builds
 * SubscriptionsScreenViewModel on that cache. The cache is read through FilterReceiver and
 * CachePolicy, and the screen services come from ScreenServices. The test waits until the model's
 * items arrive. It then checks how the items are grouped by day, which top bar actions a
 * signed-out user gets, and the user message that refreshNotifications posts.
 */
package app.screens

import app.testing.ScopedTest
import ads.compose.FormattedText
import ads.compose.SettingsProfileAction
import app.article4.Reducer
import app.audience.testFlags
import app.audience.testStore
import app.cache2.CachePolicy
import app.connectivity.PermissionChecker
import app.flow.continuation.FilterReceiver
import app.notifications.SpnsNotifications
import app.notify.NotificationPrompter
import app.prefs.FollowedTagsMigrationFlag
import app.prefs.NotificationTagStore
import app.screens3.ScreenServices
import app.testing.settle
import app.subscriptions.SubscriptionsScreenViewModel
import fi.fenravo.ink.R
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import notifications.ArticleNotification
import notifications.NotificationHistoryCache
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The notification history: the stored push notifications listed by day, and a refresh that follows the breaking news. */
@RunWith(RobolectricTestRunner::class)
class NotificationHistoryViewModelTest : ScopedTest() {
    /**
     * Lazy, so the store is built in the temporary folder and scope that ScopedTest provides for
     * each test.
     */
    private val store by lazy { testStore(folder.root, scope) }

    /**
     * Only the id and the time change from one notification to the next, and the title is "Story
     * <id>", so the assertions can match on titles.
     */
    private fun notification(id: String, at: String) =
        ArticleNotification(id, "/uutiset/$id", "Story $id", "", "news", "", 1.0, "", 1.5, Instant.parse(at), listOf(300))

    @Test fun theHistoryIsListedByDayAndARefreshFollowsTheBreakingNews() {
        val history = NotificationHistoryCache(store)
        runBlocking {
            // Two of the notifications fall on 2 March (10:00 and 12:00 UTC) and one on 1 March,
            // which gives two day groups.
            history.saveNotification(notification("a1", "2026-03-01T10:00:00Z"))
            history.saveNotification(notification("a2", "2026-03-02T10:00:00Z"))
            history.saveNotification(notification("a3", "2026-03-02T12:00:00Z"))
        }
        val services = ScreenServices(context, scope, store, testFlags(context, scope))
        // The prompter uses the real SpnsNotifications client over a tag store and a migration
        // flag kept in the same test store.
        val prompter = NotificationPrompter(SpnsNotifications(context, NotificationTagStore(store, "notification_tags_key"),
            FollowedTagsMigrationFlag(store), Dispatchers.IO), services.variant, services.flags, PermissionChecker(context))
        // As the graph builds it (binding 33), on the history's use case (bindings 118 and 119).
        val model = SubscriptionsScreenViewModel(services.router, services.account, services.variant, Reducer { },
            CachePolicy(FilterReceiver(services.dispatchers, services.checker, history), services.dispatchers), prompter, services.actions)
        // The cache is read asynchronously, so settle polls until the first items reach the UI
        // state.
        settle { model.getUiState().items.isNotEmpty() }

        // Each key pairs a day with its position, the newest day at 0. Inside a day the newest
        // item comes first, so a3 (12:00) comes before a2 (10:00).
        assertEquals(mapOf((LocalDate.of(2026, 3, 2) to 0) to listOf("Story a3", "Story a2"), (LocalDate.of(2026, 3, 1) to 1) to listOf("Story a1")),
            model.getUiState().items.mapValues { (_, teasers) -> teasers.map { it.title } })
        // Signed out, the top bar offers the settings and profile action.
        assertEquals(listOf(SettingsProfileAction.instance), model.getUiState().topBarActionItems)

        // Refreshing follows the breaking news topic. The result shows up later as a user message,
        // which settle waits for.
        model.refreshNotifications()
        settle { model.getUiState().userMessages.isNotEmpty() }
        assertEquals(listOf(R.string.notification_history_breaking_followed), model.getUiState().userMessages.map { (it as FormattedText).resId })
    }
}
