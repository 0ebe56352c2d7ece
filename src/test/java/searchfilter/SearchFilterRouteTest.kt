/*
 * Tests the search filter dialog's route on its own: a `SearchFilterViewModel` is built from a
 * Bundle holding the dialog's arguments, `SearchFilterRoute` is shown in a plain activity, and one
 * option is clicked. What the route sends back is recorded by a `RecordingBackNavigator`, and each
 * test compares those results.
 */
package searchfilter

import android.os.Bundle
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import app.codec.SerializerAdapter
import app.feed4.SearchFilterViewModel
import app.navigation.RecordingBackNavigator
import feed.model.Filter
import feed.model.FilterOption
import kotlinx.coroutines.Dispatchers
import navtypes.FilterNavType
import navtypes.OptionNavType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchFilterRouteTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The selected option; its value is empty.
     */
    private val all = FilterOption("Kaikki", "")
    private val sport = FilterOption("Urheilu", "sport")

    // The view model writes Compose state outside a composition (see SearchFilterViewModelTest).
    @After fun settle() = shadowOf(Looper.getMainLooper()).idle()

    /** Shows the dialog with [all] selected and clicks [label]; gives the results sent back. */
    private fun pick(label: String): List<String?> {
        val bundle = Bundle()
        bundle.putString("title", "Aihe")
        // Stored with the nav type's own `put`, so the filter is written to the Bundle in its
        // navigation-argument form.
        FilterNavType.put(bundle, "filter", Filter("category", listOf(all, sport), "Aihe"))
        OptionNavType.put(bundle, "selectedOption", all)
        val viewModel = SearchFilterViewModel(SavedStateHandle.createHandle(null, bundle), SerializerAdapter(Dispatchers.IO))
        val navigator = RecordingBackNavigator<String>()
        // Created before `setContent`, then started, resumed and made visible so that the
        // composition runs and the test can find its nodes.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        controller.get().setContent { SearchFilterRoute(navigator, viewModel) }
        controller.start().resume().visible()
        compose.onNodeWithText(label).performClick()
        // The pick is sent back from the main thread.
        compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); navigator.results.isNotEmpty() }
        // Every result sent back, in order; a pick is expected to send exactly one.
        return navigator.results
    }

    @Test
    fun pickingAnotherOptionSendsItBackAsJson() {
        // Another option goes back as its JSON form, with label and value.
        assertEquals(listOf("""{"label":"Urheilu","value":"sport"}"""), pick("Urheilu"))
    }

    @Test
    fun pickingTheSelectedOptionSendsAnEmptyResult() {
        // Picking the option that is already selected sends back one empty string rather than the
        // option.
        assertEquals(listOf(""), pick("Kaikki"))
    }
}
