/*
 * Renders an edition product's screen. The route gets EditionsViewModel through Hilt, shows its
 * queued user messages as snackbars and passes the title from the nav args to
 * EditionProductContent, which draws everything from viewModel.uiState. User actions go back to
 * the view model through showMonthPicker, onMonthFilterChanged and openLink, and the new state
 * redraws the column.
 */
package app.navigation.destinations

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import a.MonthFilterChip
import a.MonthFilterPicker
import app.common.LoadState
import app.editions.screen.EditionsViewModel
import app.facsimile2.EditionProductScreenNavArgs
import app.facsimile4.toThumbnailData
import app.feed.compose.FeedComposables
import app.find.InkComposeUtils
import app.find.openLink
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import fi.fenravo.ink.R

/**
 * An edition product's issues (`EditionProductDestination`), `app.editions.screen.EditionsViewModel`'s,
 * in a grid; a tapped edition opens its page through the router. The top bar's month action opens the month
 * picker, whose pick lists the editions from that month, named by a chip whose tap clears it.
 */
@Composable
fun EditionProductRoute(navigationActions: NavigationActions, navArgs: EditionProductScreenNavArgs, navigationEvents: NavigationEvents) {
    val viewModel = hiltViewModel<EditionsViewModel>()
    navigationEvents.ShowMessages(viewModel.uiState.userMessages)
    EditionProductContent(viewModel, navArgs.title, navigationActions)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun EditionProductContent(viewModel: EditionsViewModel, title: String, navigationActions: NavigationActions) {
    val state = viewModel.uiState
    Column(Modifier.fillMaxSize()) {
        // Every top bar action gets the same handler, so any of them opens the month picker.
        TopAppBar(title = { Text(title) }, actions = {
            state.topBarActions.forEach { FeedComposables.TopBarActionButton(it) { viewModel.showMonthPicker(true) } }
        })
        // The chip appears only while a month filter is set; tapping it passes null, which clears
        // the filter.
        state.monthFilter?.let { MonthFilterChip(it, { viewModel.onMonthFilterChanged(null) }) }
        if (state.showMonthPicker) {
            MonthFilterPicker(state.availability, state.monthFilter, viewModel::onMonthFilterChanged) { viewModel.showMonthPicker(false) }
        }
        // Pending and Loading both count as loading.
        val loading = state.loadingState == LoadState.Pending || state.loadingState == LoadState.Loading
        // Order matters. Editions already in state keep the grid on screen during a reload or
        // after an error. An empty list that is both loading and failed shows the spinner, because
        // the first branch wins. The grid's index maps back into state.editions because map keeps
        // the order.
        when {
            state.editions.isEmpty() && loading -> InkComposeUtils.LoadingScreen()
            state.editions.isEmpty() && state.error != null -> ScreenMessage(stringResource(R.string.could_not_load_articles_try_again_later))
            else -> PaperGrid(state.editions.map { it.toThumbnailData() }) { index ->
                viewModel.openLink(state.editions[index].url, navigationActions)
            }
        }
    }
}
