/*
 * Turns home events from three flows into view-model effects, and writes only through
 * showUserMessage and setUiState. A Boolean event shows a confirm message whose action installs a
 * pending flexible update. A navigation event rebuilds the destination list and sets the loading
 * and logout flags. An auth request with an id shows a login confirm message. When a non-empty
 * destination list changes, the back stack is popped before the state update, and the initial
 * navigation is relaunched after it.
 */
package app.home

import androidx.lifecycle.viewModelScope
import app.find.Router
import feed.model.FrontPage
import app.playstore.update.PlayStoreUpdater
import app.util.AppLogger
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class HomeEventChannelCollector(private val viewModel: HomeViewModel) : FlowCollector<Boolean> {
    /**
     * The emitted value is ignored, so every emission shows the same message, whose action calls
     * installPendingFlexibleUpdate on the view model's updateHandler.
     */
    override suspend fun emit(value: Boolean) {
        val titleTxt = FormattedText(2131886139, arrayOf())
        val installTxt = FormattedText(2131886138, arrayOf())
        val installAction = LanesContinuation(0, viewModel.updateHandler, PlayStoreUpdater::class.java, "installPendingFlexibleUpdate", "installPendingFlexibleUpdate()V", 0, 5)
        viewModel.showUserMessage(liftConfirm(titleTxt, installTxt, installAction))
    }
}

class HomeEventNavigationSubscription(private val viewModel: HomeViewModel) : FlowCollector<NavigationEvent> {
    override suspend fun emit(value: NavigationEvent) {
        val obj = value
        when {
            obj is Navigate -> {
                val route = obj.route
                val s: String = route.toString()
                AppLogger.log("%s", "Received navigation from Router: $s")
                val router: Router = viewModel.router
                // The list keeps the order primary items, then additional items, then secondary
                // items.
                val list2 = ListBuilder.of(buildList {
                    addAll(ListBuilder.collect(route.primaryItems, router, 1))
                    addAll(ListBuilder.collect(route.additionalItems, router, 3))
                    addAll(ListBuilder.collect(route.secondaryItems, router, 1))
                })
                // Examples: from an empty list to [A, B] gives false, so the list is only stored;
                // from [A, B] to [A, C] gives true; from [A, B] to [A, B] gives false.
                val sendingRestart =
                    viewModel.uiState().navigationDestinations.isNotEmpty() &&
                        list2 != viewModel.uiState().navigationDestinations
                if (sendingRestart) {
                    AppLogger.log("%s", "navigation items changed, reset and recreate navigation")
                    val navigation = viewModel.navigatorRef.get()
                    // With no navigator held, the back stack is left as it is, and the state is
                    // still updated below.
                    if (navigation != null) {
                        val str = navigation.navigationActions.route()
                        val result = navigation.navController.popTo(str, true, false)
                        if (result) {
                            navigation.navController.notifyFrontPage()
                        }
                    }
                }
                // The loading flag stays on while the list is empty. The current destination is
                // kept when no destination has a FrontPage navigation, including when the list is
                // empty.
                viewModel.setUiState(
                    viewModel.uiState().copy(
                        loading = list2.isEmpty(),
                        waitingLogoutAction = false,
                        navigationDestinations = list2,
                        currentDestination = list2.firstOrNull { it.navigation is FrontPage } ?: viewModel.uiState().currentDestination
                    )
                )
                // Any earlier initial-navigation job is cancelled before the new one is stored, so
                // one job at most is kept in initialNavigationJob.
                if (sendingRestart) {
                    viewModel.initialNavigationDone = false
                    val navigator = viewModel.navigatorRef.get()
                    if (navigator != null) {
                        if (viewModel.initialNavigationJob != null) {
                            viewModel.initialNavigationJob?.cancel(null)
                        }
                        viewModel.initialNavigationJob = viewModel.viewModelScope.launch(block = AddTopScroll(100L, viewModel, navigator, null))
                    }
                }
            }
            obj is NavigationEvent.Login -> {
                // Login and Logout each set their own flag and clear the other.
                viewModel.setUiState(
                    viewModel.uiState().copy(
                        loading = true,
                        waitingLogoutAction = false
                    )
                )
            }
            obj is NavigationEvent.Logout -> {
                viewModel.setUiState(
                    viewModel.uiState().copy(
                        loading = false,
                        waitingLogoutAction = true
                    )
                )
            }
            else -> {
                // Any other NavigationEvent subtype reaching the collector throws here.
                throw NoWhenBranchMatchedException()
            }
        }
    }
}

class HomeEventAuthRequestSubscription(private val viewModel: HomeViewModel) : FlowCollector<AuthRequest> {
    override suspend fun emit(value: AuthRequest) {
        val nullable: Number? = value.id
        // Without an id nothing is shown; the id serves as the title's resource id and is narrowed
        // with toInt.
        if (nullable != null) {
            val titleTxt = FormattedText(nullable.toInt(), arrayOf())
            val logingInAgainTxt = FormattedText(2131886111, arrayOf())
            // Tapping the message's action calls handleLoginAction on the view model.
            val loginAction = LanesContinuation(0, viewModel, HomeViewModel::class.java, "handleLoginAction", "handleLoginAction()V", 0, 6)
            viewModel.showUserMessage(
                liftConfirm(titleTxt, logingInAgainTxt,
                    loginAction
                )
            )
        }
    }
}
