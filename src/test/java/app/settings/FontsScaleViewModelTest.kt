/*
 * Builds FontsScaleViewModel on a SecureEntityStore backed by a preferences DataStore file in a
 * temporary folder. stored() reads the saved font size back from that store. The tests check that
 * a chosen scale persists into a new model and that an unset scale removes the stored size. The
 * screen tests check the switch between the device's text size and the app's own scale, the
 * screen-view tracking, and an arrow key on the slider. Each check on the store uses settle,
 * because the writes happen on the IO scope.
 */
package app.settings

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.text.TextStyle
import app.article4.ScreenView
import app.article4.TrackedEvent
import app.brand.IsNewspaper
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography
import app.theme2.TypographyRoles
import app.tracking.SettingsScreen
import app.ui.theme.AppTheme
import app.ui.window.WindowSizeClass
import org.robolectric.Robolectric
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.article4.Reducer
import app.facsimile.FontsSettings
import app.facsimile.contentFontsSizePrefs
import app.navigation.NavigationHandler
import app.storage.SecureEntityStore
import app.storage.StringCipher2
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import app.testing.settle
import app.testing.testNavigationActions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FontsScaleViewModelTest {
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val compose = createEmptyComposeRule()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * A DataStore file inside the temporary folder, with Json and a StringCipher2, so each test
     * starts from an empty store.
     */
    private val store by lazy {
        SecureEntityStore(PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "app.preferences_pb") },
            Json, Dispatchers.IO, StringCipher2())
    }

    // Compose state was written: its apply notification runs on the main looper, which Robolectric clears after
    // each test; left there, it stalls Compose's main dispatcher for every later Compose test.
    @After fun stop() {
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The reducer and the navigation handler do nothing, so only the store is involved.
     */
    private fun viewModel() = FontsScaleViewModel(store, Reducer { }, object : NavigationHandler {})

    /**
     * FontsSettings.EMPTY is the fallback for the read, so when no size is stored the result is
     * that same EMPTY instance.
     */
    private fun stored(): FontsSettings = runBlocking { store.contentFontsSizePrefs.readFontSize(FontsSettings.EMPTY) }

    @Test fun aChosenScaleIsStoredAndTheNextScreenLoadsIt() {
        val first = viewModel()
        // The model starts out loading. Once loading ends with nothing stored, its settings are
        // FontsSettings.DEFAULT.
        settle { !first.uiState.value.isLoading }
        assertEquals(FontsSettings.DEFAULT, first.uiState.value.settings)

        first.updateSettings(FontsSettings(1.25f))
        settle { stored() == FontsSettings(1.25f) }

        // A second model on the same store picks up the 1.25 scale, which shows that the value was
        // saved and not only kept in memory.
        val next = viewModel()
        settle { !next.uiState.value.isLoading }
        assertEquals(FontsSettings(1.25f), next.uiState.value.settings)
    }

    @Test fun anUnsetScaleRemovesTheStoredSize() {
        val model = viewModel()
        model.updateSettings(FontsSettings(1.5f))
        settle { stored() == FontsSettings(1.5f) }

        model.updateSettings(FontsSettings.EMPTY)
        // Identity with the fallback EMPTY instance holds only when the stored size is gone,
        // because then the read returns its default.
        settle { stored() === FontsSettings.EMPTY }
    }

    @Test fun theScreenSwitchesBetweenTheDeviceSizeAndItsOwnAndTracksItsView() {
        val events = mutableListOf<Any>()
        // The reducer collects every event the model sends, so the test can check that the screen
        // sends exactly one tracked event.
        val model = FontsScaleViewModel(store, Reducer { events += it }, object : NavigationHandler {})
        // Only create() is called here: the content is set first, and the activity is started,
        // resumed and made visible afterwards.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val navigator = testNavigationActions(activity.get())
        val style = TextStyle.Default
        activity.get().setContent {
            // The screen runs under a newspaper channel, with Ink colours and typography provided,
            // and every typography role is the default text style.
            AppTheme(WindowSizeClass(400), isDark = false, channel = object : IsNewspaper("Is", "is") {}) {
                CompositionLocalProvider(
                    LocalInkColors provides InkColors.IsColors(Color.White, Color.Black, Color.Red, Color.Gray, Color.Gray, Color.Red, false),
                    LocalInkTypography provides InkTypography.IsTypography(TypographyRoles(style, style, style, style, style, style, style, style)),
                ) { FontsScaleScreen(navigator, model) }
            }
        }
        activity.start().resume().visible()
        settle { !model.uiState.value.isLoading }
        // Exactly one event is expected, the settings screen view, and it must have been sent by
        // the time loading ends.
        assertEquals(ScreenView(SettingsScreen), (events.single() as TrackedEvent).event)

        // Nothing stored: the default scale is the app's own, so its picker shows.
        compose.onNodeWithTag("settings_switch").assertIsOff()
        compose.onNodeWithTag(scalePickerRoute).assertExists()

        // Turning the switch on uses the device's text size. The picker disappears and the stored
        // size is removed, leaving EMPTY.
        compose.onNodeWithTag("settings_switch").performClick().assertIsOn()
        compose.waitForIdle()
        compose.onNodeWithTag(scalePickerRoute).assertDoesNotExist()
        settle { stored() === FontsSettings.EMPTY }
        // Turning it off again stores the default scale.
        compose.onNodeWithTag("settings_switch").performClick()
        settle { stored() == FontsSettings.DEFAULT }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test fun anArrowKeyOnTheScaleSliderStoresTheNewScale() {
        // The same store, without the newspaper theme, under the plain AppTheme.
        val model = viewModel()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val navigator = testNavigationActions(activity.get())
        activity.get().setContent { AppTheme(WindowSizeClass(400), isDark = false) { FontsScaleScreen(navigator, model) } }
        activity.start().resume().visible()
        settle { !model.uiState.value.isLoading }

        // A keyboard's right arrow moves the slider a step up from the default scale, and that scale is kept.
        val slider = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        slider.requestFocus()
        slider.performKeyInput { pressKey(Key.DirectionRight) }
        // One right-arrow step gives 1f + 1.5f / 10, which works out to 1.15, as the stored scale.
        settle { stored() == FontsSettings(1f + 1.5f / 10) }
    }
}
