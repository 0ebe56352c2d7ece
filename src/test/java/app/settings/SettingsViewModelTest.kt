/*
 * Unit-tests SettingsViewModel built by hand from test parts: a preference store in the test
 * folder, test flags and consents, the account, router, variant, action and cache services from
 * ScreenServices, and a NotificationPrompter around a notifications provider. Each test changes
 * state through the view model or writes to the store first, and then calls settle to poll until
 * the asynchronously updated UI state or stored value matches. By default the provider is
 * SpnsNotifications over the same store's followed-tags key, so topics saved straight to that key
 * show in the view model, and one test swaps in a provider whose updates always throw.
 */
package app.settings

import app.testing.ScopedTest
import app.article4.Reducer
import app.audience.testConsents
import app.audience.testFlags
import app.audience.testStore
import app.config.FeatureFlag
import app.connectivity.PermissionChecker
import app.facsimile.AppThemePreference
import app.facsimile.FontsSettings
import app.facsimile.ThemeMode
import app.facsimile.contentFontsSizePrefs
import app.notifications.NotificationsProvider
import app.notifications.SpnsNotifications
import app.notify.NotificationPrompter
import app.prefs.FollowedTagsMigrationFlag
import app.prefs.NotificationStatusPreference
import app.prefs.NotificationTagStore
import app.prefs.PersonalizedContentFlag
import app.screens3.ScreenServices
import app.settings.items.BulletPointsItem
import app.settings.items.FontsScaleSetting
import app.settings.items.NotificationAvailabilityItem
import app.settings.items.NotificationItem
import app.settings.items.PersonalizedContentWithLink
import app.settings.items.ThemeSetting
import app.testing.settle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localization.ResourceLocalizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings screen's view model as the view-model graph builds it (binding 43), signed out. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest : ScopedTest() {
    /**
     * Lazy, so the store is built when a test first uses it rather than while the test object is
     * being constructed.
     */
    private val store by lazy { testStore(folder.root, scope) }

    /**
     * The default provider keeps followed topics under the same store key that the followed-topics
     * test writes to directly.
     */
    private fun viewModel(push: NotificationsProvider = SpnsNotifications(context, NotificationTagStore(store, "followed_notification_tags_key"),
        FollowedTagsMigrationFlag(store), Dispatchers.IO)): SettingsViewModel {
        val flags = testFlags(context, scope)
        val services = ScreenServices(context, scope, store, flags)
        // An empty Reducer lambda is passed in for the reducer argument; every other dependency
        // comes from the shared services or is built here on each call.
        return SettingsViewModel(testConsents(context, scope), store, services.account, services.router, Reducer { },
            services.variant, flags, services.actions, services.cacheSet,
            NotificationPrompter(push, services.variant, flags, PermissionChecker(context)), ResourceLocalizer(context))
    }

    @Test fun theSectionsShowTheStoredTextSizeAndAChosenThemeIsStored() {
        runBlocking { store.contentFontsSizePrefs.set(FontsSettings(1.25f)) }
        val model = viewModel()
        // The content section must hold exactly one item, the text-size setting with the stored
        // 1.25 scale.
        settle { model.getUiState().sectionContentSettings?.items == listOf(FontsScaleSetting(settings = FontsSettings(1.25f))) }
        val state = model.getUiState()
        // Signed out, the screen shows the login promo and neither the account section nor the
        // logout option.
        assertTrue(state.sectionProfileAndLoginPromo is BulletPointsItem)
        assertNull(state.sectionAccountAndSubscription)
        assertNull(state.logoutOption)

        model.applyTheme(ThemeMode.Dark)
        settle { model.getUiState().selectedTheme == ThemeMode.Dark }
        // The theme row comes first in the app settings and carries the chosen mode.
        assertEquals(ThemeSetting(theme = ThemeMode.Dark), model.getUiState().sectionAppSettings?.items?.first())
        assertEquals(ThemeMode.Dark, runBlocking { AppThemePreference(store).readTheme() })
    }

    @Test fun aPersonalizedContentChoiceIsStoredForTheNextOpen() {
        val model = viewModel()
        // The first load must finish before the toggle, so that the toggle acts on loaded state.
        settle { !model.getUiState().isLoading }
        // Unset, the choice follows its flag (off); switched on, it is stored and shown.
        model.toggleFlag(true)
        // settle polls the store with a blocking read until the choice is stored as true.
        settle { runBlocking { PersonalizedContentFlag(store).read() } == true }
        settle { model.getUiState().sectionAppSettings?.items?.filterIsInstance<PersonalizedContentWithLink>()?.single()?.enabled == true }
    }

    @Test fun theDeveloperSectionShowsAKnownNotificationStatusOnly() {
        val model = viewModel()
        settle { !model.getUiState().isLoading }
        // With no status stored, the developer section is left out entirely.
        assertNull(model.getUiState().developerOptions)

        // Disabled both stores false and shows a notification-availability item with false.
        model.setupNotifications(NotificationAvailability.Disabled)
        settle { model.getUiState().developerOptions != null }
        assertEquals(listOf(NotificationAvailabilityItem(false)), model.getUiState().developerOptions?.items)
        assertEquals(false, runBlocking { NotificationStatusPreference(store).read() })

        // Unavailable clears the stored status to null and hides the developer section again.
        model.setupNotifications(NotificationAvailability.Unavailable)
        settle { model.getUiState().developerOptions == null }
        assertNull(runBlocking { NotificationStatusPreference(store).read() })
    }

    @Test fun theFollowedTopicsShowOnTheNextOpen() {
        // The topic is saved before the view model exists, so it can only reach the state through
        // the first load.
        runBlocking { NotificationTagStore(store, "followed_notification_tags_key").saveTags(setOf("Breaking")) }
        val model = viewModel()
        settle { !model.getUiState().isLoading }
        assertEquals(true, model.getUiState().sectionNotifications?.items?.filterIsInstance<NotificationItem>()?.first()?.enabled)
    }

    @Test fun aNotificationTopicSwitchedOnIsFollowedAndSwitchedOffIsNot() {
        val model = viewModel()
        settle { !model.getUiState().isLoading }
        // The helper reads fresh state on each call, so every settle sees the latest first
        // notification item.
        fun breaking() = model.getUiState().sectionNotifications?.items?.filterIsInstance<NotificationItem>()?.first()
        model.toggleTag("Breaking", true)
        // The wait needs both enabled and not loading, so it ends only after the follow update has
        // finished.
        settle { breaking()?.let { it.enabled && !it.isLoading } == true }
        model.toggleTag("Breaking", false)
        settle { breaking()?.let { !it.enabled && !it.isLoading } == true }
    }

    @Test fun aTopicThatCannotBeFollowedShowsTheStoredTopicsAndAMessage() {
        // A provider that initializes but has no followed topics and throws an IOException on
        // every topic update.
        val failing = object : NotificationsProvider {
            override suspend fun initialize() = true
            override suspend fun pingServer() {}
            override fun getFollowedTags(): Set<String>? = null
            override suspend fun updateFollowedTags(selection: Set<String>) { throw java.io.IOException("offline") }
            override suspend fun updatePushNotificationStatus(enabled: Boolean) {}
        }
        val model = viewModel(failing)
        settle { !model.getUiState().isLoading }
        fun breaking() = model.getUiState().sectionNotifications?.items?.filterIsInstance<NotificationItem>()?.first()
        model.toggleTag("Breaking", true)
        // Waiting for loading to clear, not just for the message, ensures the switch shows its
        // final value.
        settle { model.getUiState().userMessages.isNotEmpty() && breaking()?.isLoading == false }
        // Nothing stored: the switch falls back off.
        assertEquals(false, breaking()?.enabled)
    }
}
