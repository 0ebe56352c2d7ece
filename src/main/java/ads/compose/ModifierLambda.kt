/*
 * Keeps composable lambdas as top-level values: a full-size loading indicator for
 * AnimatedVisibility content, and the factory that navigationRailPadding passes to composed.
 */
package ads.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import loading.LoadingIndicator
import theme.LocalWindowSizeClass

val ANIMATED_VISIBILITY: @Composable AnimatedVisibilityScope.() -> Unit = {
    LoadingIndicator(Modifier.fillMaxSize())
}

/** Start padding that keeps content clear of the navigation rail. */
val COMPOSED_PADDING: @Composable Modifier.() -> Modifier = {
    padding(start = LocalWindowSizeClass.current.navigationRailWidth())
}
