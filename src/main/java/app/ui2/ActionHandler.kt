package app.ui2

import androidx.lifecycle.viewModelScope
import logging.AppLogger
import confirmation.ListenerTask
import app.nav3.NavigationActions
import app.home.HomeViewModel
import app.home.NavigationDestination
import home.UnexpectedNavigationException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.plugins.HttpRequestRetryConfig
import io.ktor.client.plugins.HttpRetryModifyRequestContext
import kotlinx.coroutines.launch
import logging.LogTag
import model.FallbackHref
import feed.model.Filter
import feed.model.FilterOption
import feed.model.FrontPage as MainSection
import feed.model.SectionPage as SubSection
import feed.model.FindView as Submenu
import app.ui.layout.Month2
import app.ui.layout.Year
import com.ramcosta.composedestinations.navigation.navigateTo
import navigatorsupport.navigateFromFallbackHrefAsync
import navigatorsupport.openSection
import search.SearchFilterDestination
import app.find3.FindDestination as SubmenuDestination
import app.article4.NavBottomMenuSelect
import tracking.TrackingEvent
import java.time.Month
import java.time.YearMonth
import java.util.ArrayList
import kotlin.time.DurationUnit
import kotlin.time.toDuration

// Shared two-argument callback; kind selects which captured target it drives.
internal class ActionHandler(
    private val kind: Int,
    private val target: Any,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p0: Any?,
        p1: Any?,
    ): Any? =
        when (kind) {
            // Emits null unless both year and month are present; month.value must be 1 to 12 or
            // Month.of throws.
            0 -> {
                val year = p0 as Year?
                val month = p1 as Month2?
                (target as (YearMonth?) -> Unit)(
                    if (year != null && month != null) {
                        YearMonth.of(
                            year.value,
                            Month.of(month.value),
                        )
                    } else {
                        null
                    },
                )
                Unit
            }
            1 -> {
                val uuid = p0 as String
                val enabled = p1 as Boolean
                val confirmationState = target as ListenerTask
                // Both branches reset state and record the uuid first; only the dialog flag that
                // is raised differs.
                if (enabled) {
                    confirmationState.reset()
                    confirmationState.pendingUuid = uuid
                    confirmationState.dialogVisible.value = true
                } else {
                    confirmationState.reset()
                    confirmationState.pendingUuid = uuid
                    confirmationState.alternateDialogVisible.value = true
                }
                Unit
            }
            2 -> {
                val filter = p0 as Filter
                val parent = p1 as FilterOption?
                val navigator = target as NavigationActions
                // launchSingleTop keeps a repeated tap from stacking a second filter screen on top
                // of the same route.
                navigator.navController.navigateTo(
                    SearchFilterDestination.createRoute(
                        filter.label,
                        filter,
                        parent,
                    ),
                ) { launchSingleTop = true }
                Unit
            }
            3 -> {
                val retryAttempt = p0 as HttpRetryModifyRequestContext
                val request = p1 as HttpRequestBuilder
                val builder = target as HttpRequestRetryConfig
                LogTag.debug(
                    "NetworkModule",
                    "SndpAuthHttpClient - retry attempts done: ${retryAttempt.retryCount} of ${builder.maxRetries} ",
                )
                val headers = request.headers
                // On the last attempt, allow a stale cached response of up to one day.
                if (retryAttempt.retryCount == builder.maxRetries - 1) {
                    LogTag.debug(
                        "NetworkModule",
                        "SndpAuthHttpClient - last attempt, force cache, orig header: ${headers.entries()}",
                    )
                    // One day is 86400 seconds, so the header reads "only-if-cached,
                    // max-stale=86400".
                    headers["Cache-Control"] =
                        "only-if-cached, max-stale=${1.toDuration(DurationUnit.DAYS).toLong(DurationUnit.SECONDS)}"
                }
                LogTag.debug(
                    "NetworkModule",
                    "SndpAuthHttpClient - retry request headers: ${headers.entries()}",
                )
                Unit
            }
            else -> {
                // Bottom-nav selection: launch the view-model hook, navigate, then record the
                // selection only if navigation succeeded.
                val destination = p0 as NavigationDestination
                val reselect = p1 as Boolean
                val title = destination.navigationItem.title
                val vm = target as HomeViewModel
                AppLogger.tree.debug("%s", "updateBottomNavItemSelection - $destination")
                val navigator = vm.navigatorRef.get()
                // With no navigator nothing is navigated, selected or tracked; only a warning is
                // logged.
                if (navigator == null) {
                    AppLogger.tree.warn("Requested to select bottom nav with no featuresNavigator being available")
                } else {
                    vm.viewModelScope.launch {
                        vm.onBottomNavDestinationSelected(destination)
                    }
                    // Counts as a repeat only when reselect is set and the destination equals the
                    // one already selected.
                    val selectingSame =
                        reselect && vm.getUiState().selectedNavigationDestination == destination
                    runCatching<Unit> {
                        when (val result = destination.navigation) {
                            is MainSection ->
                                navigator.openSection(
                                    title = result.title,
                                    navigationId = result.subSections,
                                    submenuPath = null,
                                    forcedUnlocked = true,
                                    mainSectionActions = result.submenuContextTopBarActions,
                                    navigationContainerId = destination.path,
                                    selectingSame = selectingSame,
                                    selectBottomMenuId = result.coverAdUrl,
                                )
                            is Submenu ->
                                navigator.navController.navigateTo(
                                    SubmenuDestination.buildRoute(ArrayList(result.submenuContextTopBarActions)),
                                ) {
                                    launchSingleTop = true
                                    // A repeat selection skips restoring saved state, so the
                                    // submenu opens fresh.
                                    restoreState = !selectingSame
                                }
                            is SubSection ->
                                navigator.openSection(
                                    title = result.title.orEmpty(),
                                    navigationId = result.subSections,
                                    submenuPath = result.targetSectionPath,
                                    forcedUnlocked = false,
                                    mainSectionActions = result.submenuContextTopBarActions,
                                    navigationContainerId = destination.path,
                                    selectingSame = selectingSame,
                                    selectBottomMenuId = result.coverAdUrl,
                                )
                            is FallbackHref ->
                                navigator.navigateFromFallbackHrefAsync(
                                    rawHref = result.rawHref,
                                    path = result.path,
                                    headerExtra = result.headerExtra,
                                    selectingSame = selectingSame,
                                )
                            else -> {
                                AppLogger.tree.warn("Resolved to unexpected $result")
                                // Thrown so onFailure runs and the selected destination in the UI
                                // state stays unchanged.
                                throw UnexpectedNavigationException("Unexpected navigation result", null)
                            }
                        }
                    }.onFailure { throwable ->
                        if (throwable is UnexpectedNavigationException) {
                            AppLogger.tree.e(throwable, "Error selecting bottom nav item, fallback to home")
                        }
                    }.onSuccess {
                        vm.setUiState(
                            vm.getUiState().copy(
                                selectedNavigationDestination = destination,
                            ),
                        )
                        // Tracking fires only for reselect with a non-empty title, and only after
                        // the state update.
                        if (reselect && title.isNotEmpty()) {
                            vm.eventTracker.reduce(TrackingEvent(NavBottomMenuSelect(title)))
                        }
                    }
                }
                Unit
            }
        }
}
