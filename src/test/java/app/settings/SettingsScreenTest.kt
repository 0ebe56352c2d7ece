/*
 * Drives the whole running app under Robolectric and the Compose test rule to check the settings
 * screen end to end. Each test reaches the settings through openSettings, acts on rows found by
 * visible text or test tag, and then checks results in three places: the app preference store, the
 * SettingsViewModel state taken from the current back-stack entry, and Robolectric shadows of the
 * activity, application, clipboard and log. Loading work is posted on the main looper with delays,
 * so every wait loop first advances that looper's clock through mainLooperIdle and only then tests
 * its condition. Tests that reach the sign-in pages call installBrowser before opening the
 * settings, so a view intent has an activity to resolve to.
 */
package app.settings

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import ads.compose.FormattedText
import app.facsimile.AppThemePreference
import app.facsimile.CampaignRepository
import app.facsimile.FontsSettings
import app.facsimile.ThemeMode
import app.facsimile.contentFontsSizePrefs
import app.nav3.RunningAppTest
import app.prefs.NotificationStatusPreference
import app.prefs.PersonalizedContentFlag
import app.settings.items.LinkItem
import app.settings.items.NotificationAvailabilityItem
import app.settings.items.PersonalizedContentWithLink
import app.nav3.homeAfterOnboarding
import app.settings.ui.settingsLogoutTag
import consent.ConsentStatus
import consent.ConsentType
import consent.ConsentsData
import fi.fenravo.ink.al.AlApplication
import java.time.Duration
import java.util.Base64
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowLog
import session2.SessionData

/** The settings screen in the running app: opened as the feed's profile action opens it, its groups, its text-size row. */
@Config(qualifiers = "w400dp-h2600dp")
class SettingsScreenTest : RunningAppTest() {
    // The main looper's clock moves on too: the text-size screen loads after a delay.
    private fun mainLooperIdle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))

    /** The app past its onboarding, its settings opened as the profile action opens them; their nav controller. */
    private fun openSettings(): NavHostController {
        // The home screen after onboarding carries a navigator reference, and its nav controller
        // is the one the settings route is pushed on.
        val home = compose.homeAfterOnboarding()
        val navController = home.navigatorRef.get()!!.navController
        // Navigation must run on the UI thread; launchSingleTop keeps a second settings entry off
        // the stack if settings is already on top.
        compose.runOnUiThread { navController.navigate("settings_screen") { launchSingleTop = true } }
        // The content-settings group is tagged only once the screen has composed its loaded state,
        // so its presence marks the settings as ready; this first open gets twice the 10 s limit
        // used by the later waits.
        compose.waitUntil(20_000) { mainLooperIdle(); compose.onAllNodesWithTag("settings_group_ContentSettings").fetchSemanticsNodes().isNotEmpty() }
        return navController
    }

    /**
     * The text-size check reads the stored scale back from the preference store and then from the
     * settings row.
     */
    @Test
    fun settingsShowTheirGroupsAndTheTextSizeRowStoresAScale() {
        val activity = compose.activity
        val navController = openSettings()
        compose.onNodeWithText("App settings").assertExists()
        compose.onNodeWithText("Content").assertExists()
        // Nothing stored: the device's text size.
        compose.onNodeWithText("Device text size").assertExists()

        // The text-size row opens the text-size screen (its app's own scale picked there while none is stored);
        // turning the device size on and off again stores that scale.
        compose.onNodeWithText("Text size").performClick()
        // The click only asks for navigation, so the test waits until the fonts scale route is
        // current before it looks for that screen's switch.
        compose.waitUntil(10_000) { mainLooperIdle(); navController.currentDestination?.route == "fonts_scale_screen" }
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithTag("settings_switch").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("settings_switch").performClick()
        // Waiting for idle between the two clicks lets the first toggle recompose, so the second
        // click acts on the updated switch.
        compose.waitForIdle()
        compose.onNodeWithTag("settings_switch").performClick()
        // The store belongs to the running activity, so what the screen writes can be read back
        // here directly.
        val store = activity.appPreferences
        compose.waitUntil(10_000) {
            mainLooperIdle()
            // The read is given EMPTY as its fallback, so an empty store does not pass for DEFAULT
            // and the wait ends only once DEFAULT has been written.
            runBlocking { store.contentFontsSizePrefs.readFontSize(FontsSettings.EMPTY) } == FontsSettings.DEFAULT
        }

        // Back in the settings, the text-size row shows the stored scale.
        compose.runOnUiThread { navController.popBackStack() }
        // DEFAULT is shown on the row as "100 %", so this text appearing shows that the settings
        // read the store again after the pop.
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithText("100 %").fetchSemanticsNodes().isNotEmpty() }
        // The pop must land on the settings, not further back on the stack.
        assertEquals("settings_screen", navController.currentDestination?.route)
    }

    /**
     * The theme check covers the store write, the row's label and a fresh load of the settings.
     */
    @Test
    fun aThemePickedFromTheThemeRowIsStoredAndShownAgain() {
        val navController = openSettings()
        compose.onNodeWithText("Theme").performClick()
        // Each theme choice carries the tag settings_theme_ followed by its mode's name, so the
        // Dark choice is found by tag and not by text.
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithTag("settings_theme_Dark").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("settings_theme_Dark").performClick()
        val store = compose.activity.appPreferences
        // The store is polled rather than checked once, because the write runs asynchronously
        // after the click.
        compose.waitUntil(10_000) { mainLooperIdle(); runBlocking { AppThemePreference(store).readTheme() } == ThemeMode.Dark }
        // The choices close and the row shows the stored theme.
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithTag("settings_theme_Dark").fetchSemanticsNodes().isEmpty() }
        // With the choices closed, the only "Dark" text left is the row's current value.
        compose.onNodeWithText("Dark").assertExists()

        // Opened again, the settings load the stored theme.
        compose.runOnUiThread { navController.popBackStack() }
        // The settings group must leave composition first, so the next navigate creates a new
        // back-stack entry, and so a new view model, that loads the theme from the store.
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithTag("settings_group_ContentSettings").fetchSemanticsNodes().isEmpty() }
        compose.runOnUiThread { navController.navigate("settings_screen") }
        // The same 20 s wait as in openSettings, since the new entry loads from scratch.
        compose.waitUntil(20_000) { mainLooperIdle(); compose.onAllNodesWithTag("settings_group_ContentSettings").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Dark").assertExists()
    }

    @Test
    fun theSettingsShowTheStoredPersonalizedContentChoiceAndNotificationStatus() {
        // Both values are written before the settings open, so the view model's first load picks
        // them up.
        val store = compose.activity.appPreferences
        runBlocking {
            PersonalizedContentFlag(store).write(true)
            NotificationStatusPreference(store).set(false)
        }
        val navController = openSettings()
        // A ViewModelProvider on the current back-stack entry returns the SettingsViewModel
        // already scoped to that entry, the one the screen is drawing.
        val state = ViewModelProvider(navController.currentBackStackEntry!!)[SettingsViewModel::class.java].getUiState()
        // Comparing the mapped list with listOf(true) also checks that the app settings hold
        // exactly one personalized-content item.
        assertEquals(listOf(true), state.sectionAppSettings?.items?.filterIsInstance<PersonalizedContentWithLink>()?.map { it.enabled })
        // A stored false shows up as one notification-availability item among the developer
        // options.
        assertEquals(listOf(NotificationAvailabilityItem(false)), state.developerOptions?.items?.filterIsInstance<NotificationAvailabilityItem>())
    }

    @Test
    fun thePrivacyAndMoreInformationGroupsShowTheirLinksAndTheVersionIsCopied() {
        val navController = openSettings()
        // The settings list is the node with a scroll-to-index action; scrolling brings rows below
        // the fold into composition before they are queried.
        val list = compose.onNode(hasScrollToIndexAction())
        list.performScrollToNode(hasText("Data controller"))
        // The targeting choices carry the consent cache key; a privacy link opens through the router, here in the browser.
        val state = ViewModelProvider(navController.currentBackStackEntry!!)[SettingsViewModel::class.java].getUiState()
        // Only the first link item in the privacy section is checked for the T_ccs query
        // parameter.
        assertTrue(state.sectionPrivacy!!.items.filterIsInstance<LinkItem>().first().url.contains("T_ccs="))
        list.performScrollToNode(hasText("Cookie policy"))
        compose.onNodeWithText("Cookie policy").performClick()
        compose.waitUntil(10_000) {
            mainLooperIdle()
            // The sequence drains the application's started-activity queue until it is empty, and
            // the wait ends when any drained intent's data contains the cookie page's path
            // fragment.
            generateSequence { shadowOf(compose.activity.application).nextStartedActivity }.any { it.dataString?.contains("evastekaytannot") == true }
        }
        // The version row, in the more-information group, copies the build information.
        list.performScrollToNode(hasText("Version"))
        compose.onNodeWithText("Version").performClick()
        compose.waitForIdle()
        val clipboard = compose.activity.getSystemService(ClipboardManager::class.java)!!
        // The clipboard's first item must begin with the build version string.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.startsWith("7.32.0"))
    }

    @Test
    fun theTargetingChoicesAskTheConsentManagerForItsPrivacyManager() {
        val navController = openSettings()
        val list = compose.onNode(hasScrollToIndexAction())
        list.performScrollToNode(hasText("Targeting choices"))
        compose.onNodeWithText("Targeting choices").performClick()
        // The consent SDK's stand-in answers an error: told as the settings' message; no page opens.
        val model = ViewModelProvider(navController.currentBackStackEntry!!)[SettingsViewModel::class.java]
        // The message is added after the consent manager answers, so the view model's state is
        // polled until it holds one.
        compose.waitUntil(10_000) { mainLooperIdle(); model.getUiState().userMessages.isNotEmpty() }
        // single() also checks that exactly one message was queued, and its resource id must be
        // ok_1.
        assertEquals(fi.fenravo.ink.R.string.ok_1, (model.getUiState().userMessages.single() as FormattedText).resId)
        // Shown as the screen's snackbar.
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithText(compose.activity.getString(fi.fenravo.ink.R.string.ok_1)).fetchSemanticsNodes().isNotEmpty() }
        // Draining the started activities finds none whose data points at the targeting-choices
        // page.
        assertTrue(generateSequence { shadowOf(compose.activity.application).nextStartedActivity }.none { it.dataString?.contains("kohdentamisvalinnat") == true })
    }

    @Test
    fun aLinkThatTheRoutesDoNotOpenInTheAppIsToldAsAMessage() {
        val navController = openSettings()
        // The personalized content's link goes to no article, page or internal browser route: a message, no browser.
        compose.onNodeWithText("How the front page is personalized").performClick()
        val model = ViewModelProvider(navController.currentBackStackEntry!!)[SettingsViewModel::class.java]
        compose.waitUntil(10_000) { mainLooperIdle(); model.getUiState().userMessages.isNotEmpty() }
        // The message is compared by its raw resource id, and the same id is resolved with
        // getString below to find the snackbar text.
        assertEquals(2131886352, (model.getUiState().userMessages.single() as FormattedText).resId)
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithText(compose.activity.getString(2131886352)).fetchSemanticsNodes().isNotEmpty() }
        // A null next started activity means nothing was launched, so no browser opened.
        assertEquals(null, shadowOf(compose.activity.application).nextStartedActivity)
    }

    @Test
    fun theLogoutRowSignsOut() {
        // URL-safe Base64 without padding, the encoding used for each part of the dotted token
        // below.
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val payload = """{"userProfile":{"userType":"subscriber","firstName":"Aino","lastName":"Ink","email":"a@b.fi"},"duration":3600}"""
        // Header, payload and "sig" are each encoded and joined with dots, giving a three-part
        // token whose payload holds a user profile and a duration of 3600.
        val token = listOf("""{"alg":"none"}""", payload, "sig").joinToString(".") { encoder.encodeToString(it.toByteArray()) }
        val sessions = CampaignRepository(compose.activity.appPreferences, "session_token_data_key", 0)
        // Stored before the settings open, the session makes the screen show the signed-in rows.
        runBlocking { sessions.handleEvent(SessionData(token, 100, "cen-1")) }
        installBrowser()
        openSettings()
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithTag(settingsLogoutTag).fetchSemanticsNodes().isNotEmpty() }
        // The profile's email and the account row come from the token's payload.
        compose.onNodeWithText("a@b.fi").assertExists()
        compose.onNodeWithText("My account").assertExists()

        // The sign-in service's logout page opens; coming back from it, the flow ends as logged out.
        compose.onNodeWithTag(settingsLogoutTag).performClick()
        // The shadow of the activity records activities started for a result, which is how the
        // logout page is launched.
        val activity = shadowOf(compose.activity)
        var page: ShadowActivity.IntentForResult? = null
        // A plain idle() runs only the queued main-looper work; peeking leaves the recorded launch
        // in place so its intent can be answered below.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); page = activity.peekNextStartedActivityForResult(); page != null }
        // Answering the launch intent with RESULT_CANCELED stands for the user coming back from
        // the logout page.
        compose.runOnUiThread { activity.receiveResult(page!!.intent, Activity.RESULT_CANCELED, null) }

        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithText("Log in").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag(settingsLogoutTag).assertDoesNotExist()
        // The repository's observed session is null once the logout flow has ended.
        assertEquals(null, runBlocking { sessions.observe(SessionData::class.java).first() })
    }

    @Test
    fun theLogInButtonOpensTheLoginPageAndACancelledSignInTurnsItOnAgainWithAMessage() {
        // The browser must be installed before the login button is tapped, so the sign-in page has
        // an activity to open in.
        installBrowser()
        val navController = openSettings()
        // With the analytics consent given, the tap is tracked as a login start from the settings.
        (compose.activity.application as AlApplication).appComponent.consentsProvider.get().cachedConsents =
            ConsentsData(ConsentType.entries.map { ConsentStatus(it, it == ConsentType.SPPD_PRODUCT_DEVELOPMENT) })
        compose.onNodeWithText("Log in").performClick()
        // Robolectric keeps log output, so the analytics event is found as a FirebaseAnalytics log
        // line that starts with login_start and carries the Settings label.
        compose.waitUntil(10_000) { ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("login_start {") && "event_label=Settings" in it.msg } }
        val activity = shadowOf(compose.activity)
        var page: ShadowActivity.IntentForResult? = null
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); page = activity.peekNextStartedActivityForResult(); page != null }
        // The login page (not the register page) opens; the buttons are off while it is open.
        @Suppress("DEPRECATION")
        assertEquals("/login", page!!.intent.getParcelableExtra<Intent>("authIntent")!!.data!!.path!!.takeLast(6))
        // The button stays disabled while the sign-in page is open.
        compose.onNodeWithText("Log in").assertIsNotEnabled()

        compose.runOnUiThread { activity.receiveResult(page!!.intent, Activity.RESULT_CANCELED, null) }
        // Only an enabled "Log in" node ends the wait, so this shows the button was turned back on
        // after the cancel.
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodes(hasText("Log in") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        val state = ViewModelProvider(navController.currentBackStackEntry!!)[SettingsViewModel::class.java].getUiState()
        // The cancelled sign-in leaves exactly one user message.
        assertEquals(1, state.userMessages.size)
    }

    /** A browser on the device, as the sign-in service's pages open in one. */
    private fun installBrowser() {
        // The shadow package manager lets the test register resolvable activities and installed
        // packages.
        val pm = shadowOf(compose.activity.packageManager)
        val pkg = "test.browser"
        // The resolve entry names a browser activity whose filter takes browsable view intents for
        // http and https.
        val info = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = pkg
                name = "Browser"
                applicationInfo = ApplicationInfo().apply { packageName = pkg }
            }
            filter = IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                addDataScheme("http")
                addDataScheme("https")
            }
        }
        // The entry is registered against a browsable view intent whose URI has the http scheme
        // and an empty scheme-specific part.
        val browse = Intent().setAction(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.fromParts("http", "", null))
        pm.addResolveInfoForIntent(browse, info)
        // Installing the package makes the browser known to the package manager along with its
        // signature.
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature("00"))
        })
    }
}
