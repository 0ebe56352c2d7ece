/*
 * A click action that opens the downloaded-issues path through one of four view model types. It
 * forwards navigator and index, and passes save as backToSingle.
 */
package app.editions.screen

import Tc.ProductsViewModel
import app.feed4.SearchViewModel
import ads.compose.ContentViewModel
import tc.DownloadsViewModel
import app.nav3.NavigationActions

/**
 * Action to open downloaded issues
 */
class OpenDownloadedIssuesAction(
    private val viewModel: ContentViewModel,
    private val navigator: NavigationActions,
    private val index: Int,
    private val save: Boolean,
    // Selects which view model type this action was created for
    private val variant: Int,
): () -> Unit {

    override fun invoke() {
        // Variant 0 casts to EditionsViewModel, 1 to ProductsViewModel and 2 to SearchViewModel,
        // and any other value falls to DownloadsViewModel. A viewModel of another type throws
        // ClassCastException. All four branches pass the same path and arguments, so a change to
        // the path must be made in each one.
        when (variant) {
            0 -> (viewModel as EditionsViewModel).open(
                path = "/lehdet/ladatut/",
                navigator = navigator,
                index = index,
                backToSingle = save
            )
            1 -> (viewModel as ProductsViewModel).open(
                path = "/lehdet/ladatut/",
                navigator = navigator,
                index = index,
                backToSingle = save
            )
            2 -> (viewModel as SearchViewModel).open(
                path = "/lehdet/ladatut/",
                navigator = navigator,
                index = index,
                backToSingle = save
            )
            else -> (viewModel as DownloadsViewModel).open(
                path = "/lehdet/ladatut/",
                navigator = navigator,
                index = index,
                backToSingle = save
            )
        }
    }
}
