/*
 * Rebuilds the filter screen's arguments from the saved state when the view model is created, and
 * copies them into an observable UI state. The title and the filter must be present. The filter
 * and the selected option arrive as bytes and are turned back into objects through their nav
 * types. The serializer stays public so the result sender can encode the chosen option.
 */
package app.feed4

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.codec.SerializerAdapter as NavResultSerializer
import navtypes.FilterNavType as filterNavType
import navtypes.OptionNavType as filterOptionNavType
import feed.model.Filter
import feed.model.FilterOption

class SearchFilterViewModel(savedStateHandle: SavedStateHandle, val repository: NavResultSerializer) : ViewModel() {
    /**
     * Starts with all fields null and is filled once by the init block; Compose readers of this
     * state recompose when it changes.
     */
    val uiState = mutableStateOf(SearchFilterUiState(null, null, null))

    init {
        // Reads the navigation arguments of the destination that matches the requested class
        val objNavArgs = when (SearchFilterScreenNavArgs::class.java) {
            SearchFilterScreenNavArgs::class.java -> {
                val title = savedStateHandle.get<String>("title")
                // A missing title throws during construction, so the view model cannot exist
                // without one.
                if (title == null) {
                    throw RuntimeException("'title' argument is mandatory, but was not present!")
                }

                val filterBytes = savedStateHandle.get<ByteArray>("filter")
                // Absent bytes leave the filter null, which the check below reports as a missing
                // argument.
                val filter = if (filterBytes != null) filterNavType.serializer.deserialize(filterBytes) as Filter? else null
                if (filter == null) {
                    throw RuntimeException("'filter' argument is mandatory, but was not present!")
                }

                // The selected option is optional: without its bytes it stays null instead of
                // throwing.
                val selectedOptionBytes = savedStateHandle.get<ByteArray>("selectedOption")
                SearchFilterScreenNavArgs(title, filter, if (selectedOptionBytes != null) filterOptionNavType.serializer.deserialize(selectedOptionBytes) as FilterOption? else null)
            }
            SearchScreenNavArgs::class.java -> {
                val initialQuery = savedStateHandle.get<String>("initialQuery")
                if (initialQuery == null) {
                    throw RuntimeException("'initialQuery' argument is not mandatory and not nullable but was not present!")
                }

                SearchScreenNavArgs(initialQuery)
            }
            else -> throw IllegalStateException("Class " + SearchFilterScreenNavArgs::class.java + " is not a navigation arguments class!")
        } as SearchFilterScreenNavArgs

        // Copies all three arguments into the state, replacing the initial nulls.
        uiState.value = uiState.value.copy(title = objNavArgs.title, filter = objNavArgs.filter, selectedOption = objNavArgs.selectedOption)
    }
}
