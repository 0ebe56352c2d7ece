package searchfilter

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.feed4.SearchFilterViewModel
import app.feed4.filterSelectionCollector
import com.ramcosta.composedestinations.result.ResultBackNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The search filter dialog (`search.SearchFilterDestination`): the filter's title and its options,
 * the selected one marked. Picking an option sends it back to the search screen
 * (`filterSelectionCollector`: the option's JSON, or an empty result when it was already selected).
 * A null [viewModel] is the destination's own.
 */
@Composable
fun SearchFilterRoute(resultNavigator: ResultBackNavigator<String>, viewModel: SearchFilterViewModel?) {
    val model = viewModel ?: hiltViewModel<SearchFilterViewModel>()
    val state = model.uiState.value
    val scope = rememberCoroutineScope()
    Surface(shape = MaterialTheme.shapes.large, tonalElevation = 6.dp) {
        Column(modifier = Modifier.padding(vertical = 16.dp)) {
            Text(
                state.title.orEmpty(),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
            )
            state.filter?.options?.forEach { option ->
                val selected = option == state.selectedOption
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(selected = selected, role = Role.RadioButton) {
                            // On the main thread: the collector encodes on the repository's dispatcher and then
                            // pops the dialog, which the navigation allows only there.
                            scope.launch(Dispatchers.Main) { filterSelectionCollector(resultNavigator, model, option) }
                        }
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = selected, onClick = null)
                    Text(option.label, modifier = Modifier.padding(start = 16.dp))
                }
            }
        }
    }
}
