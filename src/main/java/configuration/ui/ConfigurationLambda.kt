/*
 * One function object whose behavior depends on an integer variant. Its uses are the lazy section
 * list, section selection, the state update that follows a selection, a month grid and three
 * navigation destinations. Variant 1 is the selection handler: it hands a variant 2 instance to
 * ResultUtils.updateState, and that instance maps the old AlvoTecUiState to a new one while asking
 * the view model to load data. The four untyped fields are cast back to whatever the chosen
 * variant expects. If the constructing site filled the wrong slots, invoke fails with a
 * ClassCastException.
 */
package configuration.ui

import app.feed.AnalyticsLambda
import app.feed.IndexedItemAction
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.viewModelScope
import app.navigation.destinations.FacsimileProductDestination
import destinations.LoginPromoDestination
import app.navigation.destinations.PapersDestination
import home.FeaturesNavigator
import home.HomeDestinationContent
import home.HomeUiController
import home.SnackbarController
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import lambdas.ItemContentTypeLambda
import navgraph.NavGraphHelpers
import app.ui.layout.YearMonthPickerStyle
import util.ResultUtils
import feed.model.WidgetSection
import widgetstate.ConfigurationState
import news.widget.AlvoTecUiState

class ConfigurationLambda : (Any?) -> Any? {
    /**
     * Chooses the branch in invoke: 0, 1, 2 or 3, or any other value for the navigation graph.
     */
    val variant: Int
    val items: Any?
    val arg1: Any?
    val arg2: Any?
    val arg3: Any?

    constructor(items: Any?, arg1: Any?, arg2: Any?, arg3: Any?, variant: Int) : super() {
        this.variant = variant
        this.items = items
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
    }

    /**
     * Month grid constructor, which fixes variant 3. It stores the callback in arg2 and the
     * selected index in arg3, the reverse of the parameter order, which matches what branch 3
     * reads.
     */
    constructor(
        months: kg.d_2,
        style: YearMonthPickerStyle,
        selectedMonthIndex: ParcelableSnapshotMutableIntState,
        onSelectMonth: Function1<*, *>
    ) : super() {
        this.variant = 3
        this.items = months
        this.arg1 = style
        this.arg3 = selectedMonthIndex
        this.arg2 = onSelectMonth
    }

    override fun invoke(p1: Any?): Any? {
        return when (variant) {
            0 -> {
                val scope = p1 as LazyListScope
                val sections = items as kg.d_2
                val onSelectSection = arg2 as Function1<*, *>
                val style = arg3 as ConfigurationScreenStyle

                // The key provider, the content type provider and the item content all read the
                // same sections. Each one therefore indexes consistently with the count passed to
                // items below.
                val keyProvider = IndexedItemAction(1, AnalyticsLambda(7), sections)
                val typeProvider = ItemContentTypeLambda(sections, 13)
                // arg1 is the current selection and may be null. arg2 must itself be a
                // ConfigurationLambda, or the cast throws.
                val itemContent = ItemRequestContinuation(
                    sections,
                    arg1 as WidgetSection?,
                    onSelectSection as ConfigurationLambda,
                    style
                )

                scope.items(
                    sections.size,
                    keyProvider,
                    typeProvider,
                    composableLambdaInstance(-1091073711, true, itemContent)
                )
                Unit
            }
            1 -> {
                // Selection handler, where p1 is the tapped section. The actual state change is
                // deferred to a variant 2 instance that carries the URL holder, the view model and
                // the UI state.
                val section = p1 as WidgetSection
                val configurationState = items as ConfigurationState
                val previouslySelectedSectionUrl = arg1 as Ref.ObjectRef<String?>
                val viewModel = arg2 as AlvoTecConfigurationViewModel
                val uiState = arg3 as ConfigurationUiState
                ResultUtils.updateState(
                    configurationState,
                    ConfigurationLambda(previouslySelectedSectionUrl, section, viewModel, uiState, 2)
                )
                Unit
            }
            2 -> {
                val oldState = p1 as AlvoTecUiState
                val previouslySelectedSectionUrl = items as Ref.ObjectRef<String?>
                val section = arg1 as WidgetSection
                val viewModel = arg2 as AlvoTecConfigurationViewModel
                val uiState = arg3 as ConfigurationUiState

                // The holder is only filled while it is still null, so later selections never
                // overwrite it here. SectionSyncCoroutine moves it forward after enqueueing work.
                val currentSection = oldState.widgetSectionInfo
                // Keep the first known selection so its work can be cancelled later
                previouslySelectedSectionUrl.element =
                    previouslySelectedSectionUrl.element ?: currentSection?.sectionUrl

                // Reselecting the current section returns null instead of a new state and starts
                // no load.
                if (currentSection == section) {
                    return null
                }

                // Load the section unless it is already loaded without an error
                val cached = viewModel.uiState.widgetData[section]
                // A missing entry, an error or absent items all trigger a fresh load.
                if (cached == null || cached.error != null || cached.items == null) {
                    viewModel.loadSection(section)
                }

                // Items and theme come from the uiState captured at construction, while the load
                // check above reads viewModel.uiState. Example: with no entry for the section, the
                // items become an empty list, the fifth argument is true, and the theme falls back
                // to the old state's theme.
                val widgetUiState = uiState.widgetData[section]
                val sectionItems = widgetUiState?.items
                val sectionTheme = widgetUiState?.sectionTheme ?: oldState.sectionTheme

                AlvoTecUiState(
                    section,
                    sectionTheme,
                    sectionItems ?: emptyList(),
                    null,
                    sectionItems == null,
                    17
                )
            }
            3 -> {
                // Month grid. Unlike branch 0, no key provider is passed, so LazyGridScope.items
                // keys each cell by its position.
                val scope = p1 as LazyGridScope
                val months = items as kg.d_2
                val style = arg1 as YearMonthPickerStyle
                val selectedMonthIndex = arg3 as ParcelableSnapshotMutableIntState

                val typeProvider = ItemContentTypeLambda(months, 27)
                val itemContent = ItemRequestContinuation(
                    months,
                    style,
                    selectedMonthIndex,
                    arg2 as Function1<*, *>
                )

                scope.items(
                    count = months.size,
                    contentType = typeProvider,
                    itemContent = composableLambdaInstance(1229287273, true, itemContent)
                )
                Unit
            }
            else -> {
                // Navigation branch. It registers three destinations on the builder in a fixed
                // order, each rendered by a HomeDestinationContent built from the same four
                // collaborators.
                val builder = p1 as a9.c_2
                val currentDestinationScope = items as C0.k0_2
                val featuresNavigator = arg1 as FeaturesNavigator
                val snackbarController = arg2 as SnackbarController
                val homeUiController = arg3 as HomeUiController

                NavGraphHelpers.addDestination(
                    builder,
                    FacsimileProductDestination,
                    composableLambdaInstance(
                        -1513062972,
                        true,
                        HomeDestinationContent(currentDestinationScope, featuresNavigator, snackbarController, homeUiController, 0)
                    )
                )
                // This destination uses the HomeDestinationContent constructor that takes the
                // snackbar controller before the navigator and has no trailing variant.
                NavGraphHelpers.addDestination(
                    builder,
                    PapersDestination,
                    composableLambdaInstance(
                        1234215739,
                        true,
                        HomeDestinationContent(currentDestinationScope, snackbarController, featuresNavigator, homeUiController)
                    )
                )
                NavGraphHelpers.addDestination(
                    builder,
                    LoginPromoDestination,
                    composableLambdaInstance(
                        646753468,
                        true,
                        HomeDestinationContent(currentDestinationScope, featuresNavigator, snackbarController, homeUiController, 2)
                    )
                )
                Unit
            }
        }
    }
}
