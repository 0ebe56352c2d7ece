package app.ui.window

import android.app.Activity
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration

/**
 * The window's width in dp, sorted by Material's breakpoints: under 600 is compact, under 840
 * medium, the rest expanded.
 */
@Immutable
data class WindowSizeClass(val widthDp: Int) {
    val isCompact: Boolean get() = widthDp < 600
    val isExpanded: Boolean get() = widthDp >= 840

    /** The width as Material's width size class. */
    val widthSizeClass: WindowWidthSizeClass get() = WindowWidthSizeClass.fromWidth(widthDp)
}

/** The activity's window size class, read again when the configuration changes. */
@Composable
fun rememberWindowSizeClass(activity: Activity): WindowSizeClass {
    val widthDp = LocalConfiguration.current.screenWidthDp
    return remember(activity, widthDp) { WindowSizeClass(widthDp) }
}
