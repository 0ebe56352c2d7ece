/*
 * Helpers for Robolectric screen tests. One shows composable content inside the app theme, set up
 * as an Is-brand newspaper with that brand's palette and typography provided explicitly, and
 * returns the running activity. The other builds a navigator over a graph with no destinations and
 * a home click action whose callback does nothing.
 */
package app.testing

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.navigation.NavHostController
import app.brand.IsNewspaper
import app.collections.ItemList
import app.home.DestinationClickAction
import app.home.HomeUiState
import app.nav3.NavigationActions
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography
import app.theme2.TypographyRoles
import app.ui.theme.AppTheme
import app.ui.window.WindowSizeClass
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.NavGraphSpec
import org.robolectric.Robolectric

/** Shows [content] in the app's theme as the Is brand, with its palette and typography; gives the shown activity. */
internal fun showInIsBrand(content: @Composable () -> Unit): ComponentActivity {
    // One default style fills all eight typography roles, so text looks the same in every role.
    val style = TextStyle.Default
    val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
    controller.get().setContent {
        // A width of 400 is below the 600 breakpoint the theme tests check, so content is laid out
        // in the compact class and in light mode.
        AppTheme(WindowSizeClass(400), isDark = false, channel = object : IsNewspaper("Is", "is") {}) {
            CompositionLocalProvider(
                LocalInkColors provides InkColors.IsColors(Color.White, Color.Black, Color.Red, Color.Gray, Color.Gray, Color.Red, false),
                LocalInkTypography provides InkTypography.IsTypography(TypographyRoles(style, style, style, style, style, style, style, style)),
                content = content,
            )
        }
    }
    // The activity is driven to visible after setContent, so the composition already exists when
    // the caller gets the activity.
    return controller.start().resume().visible().get()
}

/** A screen's navigator on an empty graph. */
internal fun testNavigator(context: Context): NavigationActions {
    val graph = object : NavGraphSpec {
        override val route = "root"
        // The start route points back at the graph itself, the only route it has.
        override val startRoute get() = this
        override val destinationsByRoute = emptyMap<String, DestinationSpec<*>>()
    }
    // The home state is fixed, and the click callback ignores every destination and argument it is
    // given.
    return NavigationActions(graph, NavHostController(context),
        DestinationClickAction(HomeUiState(false, true, false, false, null, ItemList(), false, ItemList(), false), { _, _ -> }, 0))
}
