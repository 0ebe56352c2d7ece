/*
 * Builds a NewsfeedViewModel for a signed-in user on the section screen's ScreenServices and
 * drives it through its UI events. signedInFeed first stores a session token made by jwt through
 * CampaignRepository and waits until the account has a user profile, so the model starts signed
 * in; only then are the ad request builder, content processor and notification prompter wired onto
 * the same store and flags. The tests read the model's user messages, the user-content manager's
 * saved ids and the top bar actions the model keeps from its navigation arguments.
 */
package ads.compose

import app.testing.ScopedTest
import app.access.ArticleAccessChecker
import app.adrequest.AdRequestBuilder
import app.article4.Reducer
import app.audience.testConsents
import app.audience.testFlags
import app.audience.testStore
import app.audience.testTracking
import app.cache2.ContentProcessor
import app.config.FeatureFlag
import app.events.TopBarAction
import app.facsimile.CampaignRepository
import app.feed.FeedVisibilityTracker
import app.newsfeed.NewsfeedViewModel
import app.feed.RequestCache
import app.feed.ToggleSavedAssetStatus
import app.newsfeed.NewsfeedScreenNavArgs
import app.newsfeedhelper.NewsfeedSectionRouteHelper
import app.notifications.SpnsNotifications
import app.notify.NotificationPrompter
import app.connectivity.PermissionChecker
import app.prefs.FollowedTagsMigrationFlag
import app.prefs.NotificationTagStore
import app.processing.FeedItemFilterProcessor
import app.screens3.ScreenServices
import app.testing.settle
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session2.ListenerTask
import session2.SessionData

/** A signed-in user's feed: a save or follow goes to the user-content service and the outcome is told. */
@RunWith(RobolectricTestRunner::class)
class SavedAssetMessageTest : ScopedTest() {
    /**
     * Gives a token of three dot-joined parts, the header {"alg":"none"}, the payload and the text
     * "sig", each base64url-encoded, so whatever reads the session's middle part gets back the
     * payload JSON as written.
     */
    private fun jwt(payload: String): String {
        // Token parts are base64url without '=' padding; a padded part would not match what a
        // token parser expects.
        val encoder = Base64.getUrlEncoder().withoutPadding()
        return listOf("""{"alg":"none"}""", payload, "sig").joinToString(".") { encoder.encodeToString(it.toByteArray()) }
    }

    /** A signed-in user's feed model, as the section screen builds it on its services. */
    private fun signedInFeed(args: NewsfeedScreenNavArgs): Pair<NewsfeedViewModel, ScreenServices> {
        // The store keeps its files under the temporary folder, so each test starts with an empty
        // one.
        val store = testStore(folder.root, scope)
        // Ads are switched off in the flags the feed and its services read.
        val flags = testFlags(context, scope, FeatureFlag.ADS to false)
        // The services share this store and these flags; the account, dispatchers, router, checker
        // and user-content manager used below all come from them.
        val services = ScreenServices(context, scope, store, flags)
        val consents = testConsents(context, scope)
        // testTracking returns a pair: first the tracking data, second the location tags source,
        // which the ad builder takes separately.
        val tracking = testTracking(context, scope, store, services.account, consents, flags)
        // Blocks until the session is stored, so the account sees it before the model is built.
        runBlocking {
            // The payload marks the user as a subscriber with a duration of 3600; the session's
            // other values are 100 and "cen-1".
            CampaignRepository(store, "session_token_data_key", 0)
                .handleEvent(SessionData(jwt("""{"userProfile":{"userType":"subscriber"},"duration":3600}"""), 100, "cen-1"))
        }
        // The profile appears only once the account has read the stored session, so the wait keeps
        // the model from starting signed out.
        settle { services.account.userProfile != null }
        // No developer ads settings are read (the lambda returns null), and "7.32.0" is the app
        // version given to the ad requests.
        val ads = AdRequestBuilder(tracking.first, { null }, tracking.second, ListenerTask(services.account), "7.32.0")
        // Both filter lambdas return null and the flag is false, so the feed items' filtering has
        // nothing to go on.
        val useCase = ContentProcessor(services.laneRepository, services.dispatchers, ads, FeedItemFilterProcessor({ null }, { null }, false), flags)
        // Notification tags are kept in the same store under "notification_tags_key", with their
        // work on the IO dispatcher.
        val prompter = NotificationPrompter(SpnsNotifications(context, NotificationTagStore(store, "notification_tags_key"),
            FollowedTagsMigrationFlag(store), Dispatchers.IO), services.variant, flags, PermissionChecker(context))
        // The services go back with the model so a test can read the user-content manager's saved
        // ids; each Reducer { } drops what it is given, and the store is passed in twice.
        return NewsfeedViewModel(args, services.cacheSet, Reducer { },
            services.checker, consents, services.account, store, store, services.router, services.userContentManager, services.variant,
            NewsfeedSectionRouteHelper(useCase), FeedVisibilityTracker(Reducer { }), RequestCache(Reducer { }, ArticleAccessChecker(services.account)),
            ads, null, Clock.System, prompter, flags) to services
    }

    /**
     * The save of "asset-1" and the follow of "t1" both fail here; each failure leaves a message
     * and no saved id.
     */
    @Test fun aSaveOrFollowTheServiceRefusesIsUndoneAndToldToTheUser() {
        // The home section "Uutiset", with no top bar actions.
        val (model, services) = signedInFeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(), isHome = true))

        model.onUiEvent(ToggleSavedAssetStatus("asset-1"))
        // The message comes back asynchronously, so the assertions wait until one is there.
        settle { model.uiState.value.userMessages.isNotEmpty() }

        // single() also checks that the failed save left exactly one message.
        assertEquals("Saving failed. Try again.", model.uiState.value.userMessages.single().resolve(context))
        // orEmpty counts a manager with no user-content ids yet (null) as having none saved.
        assertTrue(services.userContentManager.userContentIds?.saved.orEmpty().isEmpty())
        // The top bar's follow action (app.events.handleUiEvent).
        runBlocking { updateEnabledState(true, model, "t1") }
        // last() since the save's message may still be listed before the follow's.
        assertEquals("Following failed. Try again.", model.uiState.value.userMessages.last().resolve(context))
    }

    /** A section's top bar takes the route's config actions that have a link; one without a link is left out. */
    @Test fun aSectionsTopBarShowsOnlyTheConfigActionsWithALink() {
        // The second action has a null link, so only "/haku" can come through.
        val actions = arrayListOf(TopBarAction("link", "Haku", "/haku", "Search"), TopBarAction("search", "Hae", null, "Search"))
        // A non-home section "Urheilu" given the actions as its submenu context top bar actions.
        val (model, _) = signedInFeed(NewsfeedScreenNavArgs("Urheilu", arrayListOf(), false, submenuContextTopBarActions = actions))

        // Each kept action is read as a DynamicAction for its path; a different type there makes
        // the cast fail the test.
        assertEquals(listOf("/haku"), model.uiState.value.submenuContextActions.map { (it as DynamicAction).path })
    }
}
