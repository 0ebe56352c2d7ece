/*
 * Lays out the body area of the Home scaffold: a full-size themed box inset by the scaffold's
 * content padding, holding an optional navigation rail and the supplied content. The rail's
 * visibility is read through a lambda each time this composes.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import app.colors.toColor
import app.scaffold.HomeNavigationRail
import app.theme.ThemeColor

/**
 * Displays content on Home screen scaffold
 */
class HomeScaffoldContent(
  private val themeColor: ThemeColor,
  private val isNavigationRailVisible: () -> Boolean,
  private val uiState: HomeUiState,
  private val onHomeAction: () -> Unit,
  private val onNavigate: (NavigationDestination, Boolean) -> Unit,
  private val content: @Composable () -> Unit,
) {
  @OptIn(ExperimentalLayoutApi::class)
  @Composable
  operator fun invoke(contentPadding: PaddingValues) {
    // Padding comes before consumeWindowInsets, so this box adds the padding and also marks it as
    // consumed. Inset-aware children therefore do not add it a second time.
    Box(
      modifier = Modifier
        .fillMaxSize()
        .background(themeColor.toColor(), RectangleShape)
        .padding(contentPadding)
        .consumeWindowInsets(contentPadding),
    ) {
      if (isNavigationRailVisible()) {
        HomeNavigationRail(
          uiState.selectedNavigationDestination,
          uiState.navigationDestinations,
          onHomeAction,
          onNavigate,
        )
      }

      // Box stacks its children, so the content is drawn after the rail and on top of it, not
      // beside it.
      content()
    }
  }
}
