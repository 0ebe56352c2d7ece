/*
 * Composes the Home screen as layers in one full-size themed Box: the scaffold with its body, then
 * a mini player or the bottom bar, a message host, an overlay layer and an optional tooltip.
 * Navigation bar and rail visibility come from the navigation state and the destination list. They
 * feed the scaffold, the bottom padding of the player and messages, and the tooltip condition.
 * Callbacks for children are built inside remember blocks, so recompositions reuse the same
 * instances.
 */
package app.home

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import app.colors.toColor
import app.content.ContentState
import app.focus.FocusAction
import app.home.body.HomeBody
import app.messages.MessageHost
import app.overlay.OverlayController
import app.overlay.OverlayEventHandler
import app.overlay.OverlayEvents
import app.overlay.OverlayState
import app.overlay.ui.OverlayContent
import app.player.MiniPlayer
import app.scaffold.HomeBottomBar
import app.scaffold.HomeScaffold
import app.state.StateSetter
import app.theme.LocalThemeColor
import app.theme.ThemeColor
import app.tooltip.TooltipContent
import app.view.ViewAction

/**
 * Displays the Home screen scaffold together with its overlays.
 */
class HomeScreenContent(
  private val themeColor: ThemeColor,
  private val homeScreenState: HomeScreenState,
  private val uiState: HomeUiState,
  private val onNavigate: (NavigationDestination, Boolean) -> Unit,
  private val hideNavigation: Boolean,
  private val snackbarHostState: SnackbarHostState,
  private val content: @Composable (PaddingValues) -> Unit,
  private val onPlayerAction: (Any?) -> Unit,
  private val overlayState: OverlayState,
  private val overlayEvents: OverlayEvents,
  private val tooltipState: TooltipState?,
  private val contentState: ContentState,
  private val overlayController: OverlayController,
  private val onContentEvent: (Any?) -> Unit,
  private val selectionState: MutableState<Any?>,
  private val overlayContent: @Composable () -> Unit,
  private val context: Context,
) {
  @Composable
  operator fun invoke() {
    // The current view is read once and shared by the focus callback and the tooltip.
    val currentView = LocalView.current
    val onViewFocus = remember(currentView) { ViewAction(5, currentView) }
    // Children of this Box stack in call order, so later ones draw above earlier ones and the
    // tooltip ends up on top.
    Box(
      Modifier
        .fillMaxSize()
        .background(themeColor.toColor(), RectangleShape)
        .onFocusChanged(remember(onViewFocus) { FocusAction(1, onViewFocus) }),
    ) {
      // Each element needs its own flag and at least one destination. With an empty destination
      // list, neither the bar nor the rail is shown, whatever the flags say.
      val showNavigationBar =
        homeScreenState.navigationState.showNavigationBar.value && uiState.navigationDestinations.isNotEmpty()
      val showNavigationRail =
        homeScreenState.navigationState.showNavigationRail.value && uiState.navigationDestinations.isNotEmpty()
      val onHomeAction = remember(uiState, onNavigate) { DestinationAction(uiState, onNavigate, 1) }
      // Keyed on both inputs, so a new check is built only when the flag or hideNavigation
      // changes. The result is a callable that is evaluated at each use below.
      val isNavigationBarVisible = remember(showNavigationBar, hideNavigation) {
        VisibilityCheck(0, showNavigationBar, hideNavigation)
      }
      val isNavigationRailVisible = remember(showNavigationRail, hideNavigation) {
        VisibilityCheck(1, showNavigationRail, hideNavigation)
      }
      // Computed once per composition and used only to gate the tooltip.
      val showBottomAppBarNavArea = isNavigationBarVisible() || isNavigationRailVisible()

      HomeScaffold(
        isNavigationBarVisible,
        isNavigationRailVisible,
        uiState,
        onHomeAction,
        onNavigate,
        snackbarHostState,
        content,
      ) {
        HomeBody(contentState, overlayController, homeScreenState, onContentEvent, selectionState)
      }

      // The mini player and the bottom bar are exclusive. While the mini player is shown, the
      // bottom bar is not composed at all.
      if (uiState.showMiniPlayer) {
        // The kind 2 supplier gives the player a FlowWrapper over the view model's non-null events
        // with 8. The message host gets kind 1, which wraps the same events with 9.
        MiniPlayer(
          Modifier
            .windowInsetsPadding(WindowInsets.statusBars)
            .windowInsetsPadding(WindowInsets.displayCutout)
            .windowInsetsPadding(WindowInsets.navigationBars)
            // Leaves room for the navigation bar when it is shown.
            .padding(bottom = if (isNavigationBarVisible()) 81.dp else 0.dp)
            .wrapContentHeight()
            .background(LocalThemeColor.current.toColor(), RectangleShape)
            .align(Alignment.BottomCenter)
            .animateContentSize(tween(200, easing = LinearOutSlowInEasing)),
          false,
          null,
          null,
          homeScreenState.playerState,
          remember(homeScreenState) { HomeScreenSupplier(homeScreenState, 2) },
          remember { StateSetter(selectionState, 8) },
          onPlayerAction,
        )
      } else {
        HomeBottomBar(
          homeScreenState.bottomBarState,
          isNavigationBarVisible(),
          remember { StateSetter(selectionState, 9) },
        )
      }

      // Uses the same insets and the same 81.dp bottom offset as the mini player, so messages sit
      // above the navigation bar when it is visible.
      MessageHost(
        homeScreenState.messages,
        Modifier
          .windowInsetsPadding(WindowInsets.statusBars)
          .windowInsetsPadding(WindowInsets.displayCutout)
          .windowInsetsPadding(WindowInsets.navigationBars)
          .padding(bottom = if (isNavigationBarVisible()) 81.dp else 0.dp)
          .wrapContentHeight(),
        null,
        remember(overlayState) { fi.selbenix.common.b_2(13, overlayState) },
        remember(homeScreenState) { HomeScreenSupplier(homeScreenState, 1) },
        remember { StateSetter(selectionState, 7) },
      )
      OverlayEventHandler(overlayEvents)

      // Visibility follows currentOverlay alone. On exit, AnimatedVisibility keeps OverlayContent
      // composed until the fade-out ends.
      AnimatedVisibility(
        visible = overlayState.currentOverlay.value != null,
        enter = fadeIn(tween(250)),
        exit = fadeOut(tween(150)),
      ) {
        OverlayContent(overlayState, overlayContent)
      }

      // Without a tooltip state this layer is skipped entirely. Otherwise the tooltip needs both a
      // tooltip value and a visible bar or rail.
      if (tooltipState != null) {
        AnimatedVisibility(
          visible = tooltipState.tooltip.value != null && showBottomAppBarNavArea,
          enter = fadeIn(),
          exit = fadeOut(),
        ) {
          TooltipContent(tooltipState, currentView, context)
        }
      }
    }
  }
}
