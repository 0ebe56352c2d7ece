/*
 * Builds the search screen on SearchViewModel. SearchRoute handles the filter dialog's result and
 * the messages, and SearchContent draws the field, chips and results. A chip tap selects a filter
 * in the view model, and the changed filterData restarts the effect that opens the dialog. The
 * dialog's answer comes back through navResultListener: a value starts a load, a cancel clears the
 * selection. Typed text goes to saved local state and to the view model's queryFlow.
 */
package searchscreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.feed4.SavedAssetsLoader
import app.feed4.SearchContentEffect
import app.feed4.SearchFilterScreenNavArgs
import app.feed4.SearchViewModel
import app.find.openLink
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import com.ramcosta.composedestinations.result.NavResult
import com.ramcosta.composedestinations.result.ResultRecipient
import feed.model.Filter
import feed.model.FilterOption
import fi.fenravo.ink.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import search.SearchFilterDestination

/**
 * The search screen (`search.SearchDestination`) on `app.feed4.SearchViewModel`: the query field
 * (a pause in typing searches), the result's filters (a tap selects the filter, and
 * `SearchContentEffect` opens its dialog, whose pick [navResultListener] receives and the search
 * applies), then the results; a tapped result opens
 * through the router.
 */
@Composable
fun SearchRoute(
    navigationActions: NavigationActions,
    navigationEvents: NavigationEvents,
    navResultListener: ResultRecipient<SearchFilterDestination, String>,
) {
    // Hilt scopes the view model to the navigation entry, so SearchContent receives this same
    // instance instead of asking for its own.
    val viewModel = hiltViewModel<SearchViewModel>()
    // Loads started from the result handler run in this scope and are cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    navResultListener.onNavResult { result ->
        val filterData = viewModel.uiState.filterData
        // The filter is looked up by the selected key; with no selection or an unknown key it is
        // null, and a returned value is then ignored.
        val filter = filterData?.selectedFilter?.let { filterData.filters[it] }
        // The returned string goes to the loader together with the filter data and the filter it
        // was picked for.
        if (result is NavResult.Value && filter != null) scope.launch { SavedAssetsLoader(filterData, viewModel, filter, result.value).load() }
        // A cancelled dialog clears the selected filter, else the effect below would open it again.
        if (result is NavResult.Canceled) viewModel.applyFilter(null)
    }
    // Called on each recomposition with the current message list.
    navigationEvents.ShowMessages(viewModel.uiState.userMessages)
    SearchContent(viewModel, navigationActions)
}

@Composable
internal fun SearchContent(viewModel: SearchViewModel, navigationActions: NavigationActions) {
    val state = viewModel.uiState
    // The field is seeded from initialQuery only on first composition and is restored after
    // recreation; later changes to initialQuery do not reset it.
    var query by rememberSaveable { mutableStateOf(state.initialQuery) }
    // A chip selects its filter; this effect then clears focus and opens the filter's dialog (by
    // its route: NavController's own navigate(Any) would take the Direction for a typed route).
    val onOpenFilter: (Any?, Any?) -> Unit = { filter, selected ->
        navigationActions.navController.navigate(SearchFilterDestination(SearchFilterScreenNavArgs((filter as Filter).label, filter, selected as FilterOption?)).route)
    }
    // Keyed on filterData: each new value cancels the running effect and starts it again, which
    // turns a chip's selection into the dialog opening.
    LaunchedEffect(state.filterData, block = SearchContentEffect(state.filterData, LocalFocusManager.current, onOpenFilter, null) as suspend CoroutineScope.() -> Unit)
    Column(Modifier.fillMaxSize().testTag("testTag:features:search:content")) {
        // Each keystroke updates the field's own state, which the field displays, and the view
        // model's queryFlow, which the search reads.
        OutlinedTextField(
            query,
            { query = it; viewModel.queryFlow.value = it },
            Modifier.fillMaxWidth().padding(16.dp).testTag("testTag:features:search:field"),
            singleLine = true,
        )
        val filterData = state.filterData
        // No chip row is drawn until the view model has filter data.
        if (filterData != null) {
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip is drawn per filter, in the map's order. A filter with a chosen option
                // shows as selected with the option's label, otherwise with its own label: a Sort
                // filter set to Newest reads Newest.
                filterData.filters.forEach { (key, filter) ->
                    val selected = filterData.selectedFilters[filter]
                    FilterChip(selected != null, onClick = { viewModel.applyFilter(key) }, label = { Text(selected?.label ?: filter.label) })
                }
            }
        }
        when {
            // Loading is checked first, so the spinner replaces any error or earlier results.
            state.isLoading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
            // A search without hits is the handler's "no_content" error: its message instead of an empty list.
            state.error == "no_content" -> Text(stringResource(R.string.error_no_content), Modifier.padding(16.dp))
            // Any other error shows the generic message; the error text itself is never shown.
            state.error != null -> Text(stringResource(R.string.could_not_load_articles_try_again_later), Modifier.padding(16.dp))
            else -> LazyColumn(Modifier.fillMaxSize()) {
                // The items carry no key, so the list tracks them by position.
                items(state.items) { teaser ->
                    Column(Modifier.fillMaxWidth().clickable { viewModel.openLink(teaser.url, navigationActions) }.padding(horizontal = 16.dp, vertical = 8.dp)) {
                        // An empty category leaves out the label line.
                        if (teaser.category.isNotEmpty()) Text(teaser.category, style = MaterialTheme.typography.labelMedium)
                        Text(teaser.title, style = MaterialTheme.typography.titleMedium)
                    }
                }
            }
        }
    }
}
