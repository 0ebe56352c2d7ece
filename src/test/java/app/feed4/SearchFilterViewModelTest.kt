/*
 * Builds SearchFilterViewModel from a SavedStateHandle filled the way navigation fills it. The
 * filter and option are serialized and parsed back through their own nav types. The tests check
 * three things: the arguments reach uiState; a missing filter throws while a missing option
 * becomes null; and the selection collector, given no option, sends an empty string back.
 */
package app.feed4

import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.codec.SerializerAdapter
import app.navigation.RecordingBackNavigator
import feed.model.Filter
import feed.model.FilterOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import navtypes.FilterNavType
import navtypes.OptionNavType
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchFilterViewModelTest {
    /**
     * This option is also the filter's second entry; the first, "Kaikki", has an empty value.
     */
    private val option = FilterOption("Urheilu", "sport")
    private val filter = Filter("category", listOf(FilterOption("Kaikki", ""), option), "Aihe")

    // Compose state was written: its apply notification runs on the main looper, which Robolectric clears after
    // each test; left there, it stalls Compose's main dispatcher for every later Compose test.
    @After fun settle() = shadowOf(Looper.getMainLooper()).idle()

    /** The saved state as navigation leaves it after parsing the destination's route arguments. */
    private fun savedState(title: String?, filterArg: String?, optionArg: String?): SavedStateHandle {
        // Each argument goes through serializeValue, then parseValue, then put, so the bundle
        // holds the typed values that navigation would store.
        val bundle = Bundle()
        title?.let { bundle.putString("title", it) }
        filterArg?.let { FilterNavType.put(bundle, "filter", FilterNavType.parseValue(it)) }
        optionArg?.let { OptionNavType.put(bundle, "selectedOption", OptionNavType.parseValue(it)) }
        // With no default arguments, the bundle alone becomes the handle's saved state.
        return SavedStateHandle.createHandle(null, bundle)
    }

    @Test
    fun readsTheFilterScreensArguments() {
        val state = savedState("Aihe", FilterNavType.serializeValue(filter), OptionNavType.serializeValue(option))
        val viewModel = SearchFilterViewModel(state, SerializerAdapter(Dispatchers.IO))
        assertEquals(SearchFilterUiState("Aihe", filter, option), viewModel.uiState.value)
    }

    @Test
    fun aMissingFilterFailsAndAMissingOptionIsNone() {
        // Without a filter the view model cannot be built at all; the option, by contrast, may be
        // absent.
        assertThrows(RuntimeException::class.java) {
            SearchFilterViewModel(savedState("Aihe", null, null), SerializerAdapter(Dispatchers.IO))
        }
        val viewModel = SearchFilterViewModel(savedState("Aihe", FilterNavType.serializeValue(filter), null), SerializerAdapter(Dispatchers.IO))
        assertEquals(null, viewModel.uiState.value.selectedOption)
    }

    @Test
    fun clearingTheSelectedOptionSendsAnEmptyResult() {
        val state = savedState("Aihe", FilterNavType.serializeValue(filter), OptionNavType.serializeValue(option))
        val viewModel = SearchFilterViewModel(state, SerializerAdapter(Dispatchers.IO))
        val navigator = RecordingBackNavigator<String>()
        // A null option must come back as "", not as null, as the navigator's only result.
        runBlocking { filterSelectionCollector(navigator, viewModel, null) }
        assertEquals(listOf(""), navigator.results)
    }
}
