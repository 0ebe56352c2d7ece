/*
 * Holds the view and window used for system bar control; the insets controller comes from a Lazy
 * and is null when there is no window.
 */
package app.nav3

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.article.LazyDelegates

class SystemUiHost(val view: View, val window: Window?) {
    var insetsMode: Int = 1 // WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_SWIPE
    val uiStateLazy: Lazy<WindowInsetsControllerCompat?> = LazyDelegates.createLazy {
        window?.let { WindowCompat.getInsetsController(it, view) }
    }
}
