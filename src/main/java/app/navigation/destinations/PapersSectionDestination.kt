/*
 * Registers the papers section screen by reusing the papers shelf's spec: its route, arguments and
 * argument parsing all come from PapersDestination, with only the base route swapped for
 * papers_section_screen. Arguments are parsed as PapersScreenNavArgs and then copied field by
 * field into PapersSectionScreenNavArgs. Directions are built by the shelf's buildRoute and
 * renamed the same way, so both destinations share one argument layout. The content gets its own
 * view model and reuses the shelf's drawing.
 */
package app.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import app.facsimile2.PapersScreenNavArgs
import app.facsimile2.PapersSectionScreenNavArgs
import androidx.hilt.navigation.compose.hiltViewModel
import app.facsimile2.PapersSectionViewModel
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

/**
 * A papers section (`papers_section_screen`): the same arguments as the papers shelf
 * ([PapersDestination]), drawn as the shelf is ([PapersContent]) on its view model `PapersSectionViewModel`.
 */
object PapersSectionDestination : DestinationSpec<PapersSectionScreenNavArgs> {
    override val baseRoute: String = "papers_section_screen"

    /**
     * Only the first occurrence of the shelf's base route is replaced, so the argument part of the
     * shelf's route template carries over unchanged and only the leading name differs.
     */
    override val route: String = PapersDestination.route.replaceFirst(PapersDestination.baseRoute, baseRoute)

    /**
     * A getter, so the list is read from PapersDestination on each access rather than stored here.
     */
    override val arguments: List<NamedNavArgument> get() = PapersDestination.arguments

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: DestinationStyle = DestinationStyle.Default

    /**
     * Parses with the shelf's own argument rules, then converts, so both destinations read
     * arguments the same way.
     */
    override fun argsFrom(bundle: Bundle?): PapersSectionScreenNavArgs = PapersDestination.argsFrom(bundle).toSection()

    override fun argsFrom(savedStateHandle: SavedStateHandle): PapersSectionScreenNavArgs =
        PapersDestination.argsFrom(savedStateHandle).toSection()

    @Composable
    override fun DestinationScope<PapersSectionScreenNavArgs>.Content() {
        val viewModel = hiltViewModel<PapersSectionViewModel>()
        buildDependencies().require<NavigationEvents>().ShowMessages(viewModel.getUiState().userMessages)
        PapersContent(viewModel, buildDependencies().require<NavigationActions>())
    }

    /**
     * Builds the shelf's direction from the same four fields so argument encoding lives in one
     * place, then renames its base route just as the route template is renamed, keeping directions
     * matched to the registered route.
     */
    override fun invoke(navArgs: PapersSectionScreenNavArgs): Direction {
        val papers = PapersDestination.buildRoute(
            navArgs.title, navArgs.subPages, navArgs.submenuContextTopBarActions, navArgs.facsimileUuidToOpen,
        )
        return Direction(papers.route.replaceFirst(PapersDestination.baseRoute, baseRoute))
    }

    /**
     * Copies the four fields by position; a field added to one args class and not the other is not
     * carried across.
     */
    private fun PapersScreenNavArgs.toSection() =
        PapersSectionScreenNavArgs(title, subPages, submenuContextTopBarActions, facsimileUuidToOpen)
}
