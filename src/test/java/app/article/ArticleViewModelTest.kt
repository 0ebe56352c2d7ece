/*
 * Exercises the article screen's view model under Robolectric, with every instance built by
 * articleViewModel from a test data store, test flags, consents and launch telemetry. Each emitted
 * event is appended to the test's events list, and assertions read that list by position, so the
 * order of emission is part of what is checked. Tests write metadata straight into articleDataById
 * and then call trackCurrentArticle or updateArticleStates. Where results arrive asynchronously,
 * settle polls until a condition holds.
 */
package app.article

import app.testing.ScopedTest
import android.app.Application
import android.content.Intent
import app.access.ArticleAccessChecker
import app.article4.ArticleTab
import app.article4.HtmlEventRelayEvent
import app.article4.ScreenView
import app.article4.TrackedEvent
import app.audience.testConsents
import app.audience.testFlags
import app.audience.testStore
import app.banner.NoOpAdRenderer
import app.events.ArticleMetadata
import app.events.AssetMetadata
import app.events.SharingMetadata
import app.events.NavigationAction
import app.events.TopNavigationBar
import ads.compose.RemoveFromSavedAction
import ads.compose.SaveAction
import ads.compose.Subscribe
import app.facsimile.CampaignRepository
import feed.model.UserContentIds
import kotlinx.coroutines.runBlocking
import app.launch.IntPreference
import app.launch.LongPreference
import app.prefs.FlagStore
import app.screens3.ScreenServices
import app.serial.MetadataHolder
import app.testing.settle
import app.usecase.TextToSpeechUseCase
import app.version2.AppLaunchTelemetry
import app.version2.AppVersionTracker
import eventrelay.model.PreparedEventType
import events.EventSource
import feed.model.ContentItem
import feed.model.WebArticle
import feed.model.FullscreenAdPosition
import app.config.FeatureFlag
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The article screen's view model: its pages, the article's screen view and relay view, and sharing. */
@RunWith(RobolectricTestRunner::class)
class ArticleViewModelTest : ScopedTest() {
    /**
     * Filled by the sink lambda passed to ArticleViewModel, in emission order; indexes 0, 1 and 2
     * below rely on that order.
     */
    private val events = mutableListOf<EventSource>()
    /**
     * Used both as a page and as the key into articleDataById and articleTopBarData.
     */
    private val first = WebArticle("https://news.example/a1")

    /**
     * The list holds first twice; the state keeps it once, so it exposes two ids, not three.
     */
    private fun viewModel() = articleViewModel(context, folder.root, scope, events,
        arrayListOf(first, WebArticle("https://news.example/a2"), first))

    @Test fun aShownArticleSendsItsScreenViewAndRelayViewAndItsEndWhenHidden() {
        val model = viewModel()
        assertEquals(listOf("https://news.example/a1", "https://news.example/a2"), model.state.contents.map { it.id })
        // Waits for the model's own asynchronous setup to finish, so the metadata written next
        // replaces the entry it created rather than being overwritten by it.
        settle { model.state.shouldShowRatingPrompt == false && model.articleDataById.containsKey(first) }

        val metadata = ArticleMetadata(analyticsMetadata = mapOf("title" to "A1"), assetMetadata = AssetMetadata("a1", "paid"),
            eventRelayMetadata = buildJsonObject { put("asset", buildJsonObject { put("id", JsonPrimitive("a1")) }) })
        model.articleDataById[first] = metadata
        model.trackCurrentArticle()
        // The last holder is empty, and "push" is the source passed in as the navigation argument
        // in articleViewModel.
        val screenView = events[0] as TrackedEvent
        assertEquals(TrackedEvent(ScreenView(ArticleTab.ARTICLE), MetadataHolder(mapOf("title" to "A1")), MetadataHolder(mapOf()), "push"), screenView)
        // The relay start follows the screen view as the second event.
        val start = (events[1].action as HtmlEventRelayEvent).eventData
        assertEquals(PreparedEventType.ArticleViewStart, start.type)
        // A paid article and no subscription: no access.
        assertEquals(JsonPrimitive(false), start.eventData["asset"]!!.jsonObject["hasAccessToAsset"])

        // Hiding sends the end event. Its id matches the start's, which pairs the two, and a size
        // of 3 shows nothing else was sent.
        model.onArticleHidden(first)
        val end = (events[2].action as HtmlEventRelayEvent).eventData
        assertEquals(PreparedEventType.ArticleViewEnd, end.type)
        assertEquals(start.id, end.id)
        assertEquals(3, events.size)
    }

    // Without the article-ads flag the pages' ad slots are dropped; without swiping only the first page is kept.
    @Test fun theAdsAndSwipingFlagsLimitThePages() {
        val pages = arrayListOf<ContentItem>(first, FullscreenAdPosition("ad1", "slot-1"), WebArticle("https://news.example/a2"))
        // Each call gets a fresh folder, so no two models share a store.
        val ids = { flags: Map<FeatureFlag, Boolean> -> articleViewModel(context, folder.newFolder(), scope, events, pages, flags = flags).state.contents.map { it.id } }
        // With ArticleAds off, the slot-1 ad page is dropped and both articles remain.
        assertEquals(listOf("https://news.example/a1", "https://news.example/a2"), ids(mapOf(FeatureFlag.ArticleAds to false)))
        // With ArticleSwiping off, only the first page survives, so the ad and a2 both go.
        assertEquals(listOf("https://news.example/a1"), ids(mapOf(FeatureFlag.ArticleSwiping to false)))
    }

    // The page's subscribe link puts the subscribe action first in a non-subscriber's top bar.
    @Test fun thePagesSubscribeLinkShowsTheSubscribeActionToANonSubscriber() {
        val model = viewModel()
        model.articleDataById[first] = ArticleMetadata(topNavigationBar = TopNavigationBar(actions = listOf(
            NavigationAction("subscribe", "Subscribe", "https://news.example/subscribe", "1"))))
        // Top bars are recomputed from articleDataById only on this call; the direct write above
        // does not trigger it.
        model.updateArticleStates()
        assertEquals("https://news.example/subscribe", (model.state.articleTopBarData[first]!!.topBarItems.first() as Subscribe).url)
    }

    // A saveable article's top bar offers save; once the article is saved the bar offers its removal instead.
    @Test fun aSaveableArticleOffersSaveAndOnceSavedItsRemoval() {
        val model = viewModel()
        model.articleDataById[first] = ArticleMetadata(assetMetadata = AssetMetadata("a1", "free", savingEnabled = true))
        val bar = { model.state.articleTopBarData[first]?.topBarItems.orEmpty() }
        // Calls updateArticleStates on each poll, because saved state reaches the model
        // asynchronously.
        settle { model.updateArticleStates(); SaveAction.instance in bar() }
        // Saves "a1", the asset id given above, through the same preferences the model reads,
        // which should flip the bar to removal.
        runBlocking { CampaignRepository(model.appPreferences!!, "user_content_ids_key", 0).saveUserContentIds(UserContentIds(setOf("a1"), setOf())) }
        settle { RemoveFromSavedAction.instance in bar() && SaveAction.instance !in bar() }
    }

    @Test fun sharingOpensTheChooserWithTheTitledLinkAndTheProvidersThumbnail() {
        val model = viewModel()
        model.shareArticle(context, SharingMetadata("https://news.example/a1", "Title", "https://img.example/a1.jpg"))
        // Robolectric's shadow records the started chooser, which wraps the send intent as its
        // extra.
        val chooser = shadowOf(context).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // Title and link are joined by a newline.
        assertEquals("Title\nhttps://news.example/a1", send.getStringExtra(Intent.EXTRA_TEXT))
        // The thumbnail's uri reaches the manifest's share thumbnail provider.
        assertEquals("image/jpeg", context.contentResolver.getType(send.clipData!!.getItemAt(0).uri))
    }
}

// As ScreenProvider's articleViewModel builds it, opened from a push.
internal fun articleViewModel(context: Application, dir: File, scope: CoroutineScope, events: MutableList<EventSource>,
                              articles: ArrayList<ContentItem>, relaySource: String? = null,
                              flags: Map<FeatureFlag, Boolean> = emptyMap()): ArticleViewModel {
    val store = testStore(dir, scope)
    // The flag map becomes a vararg of pairs for testFlags.
    val services = ScreenServices(context, scope, store, testFlags(context, scope, *flags.toList().toTypedArray()))
    val versions = AppVersionTracker(IntPreference(store, "app_version_key"), scope)
    val launches = AppLaunchTelemetry(versions, IntPreference(store, "launches"), LongPreference(store, "lifetime"), false, scope)
    // "push" is the source that later appears in the screen view event.
    val args = ArticleScreenNavArgs(ContentItems(articles), "push", relaySource)
    // The sink lambda appends each event to the caller's list, which is how the tests observe
    // emission.
    return ArticleViewModel(services.checker, store, testConsents(context, scope), services.account, services.router,
        { events += it }, services.userContentManager, ArticleAccessChecker(services.account), NoOpAdRenderer(), args,
        services.variant, services.flags, services.actions, services.cacheSet, TextToSpeechUseCase(), FlagStore(store), launches)
}
