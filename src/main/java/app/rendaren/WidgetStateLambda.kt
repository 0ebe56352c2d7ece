/*
 * Stores a UI state, its update time and a style, and on invoke composes
 * WidgetStateViews.stateView (kind 0) or dataView (any other kind) with them. Before either call,
 * 1 is OR-ed into changed and the result passes through ComposerUtils.updateChangedFlags.
 */
package app.rendaren

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.widgetstate.WidgetStateViews
import news.widget.AlvoTecUiState

/** Re-runs the state view (kind 0) or the data view (any other kind). */
class WidgetStateLambda(
    val state: AlvoTecUiState,
    val updatedAt: Long,
    val widgetStyle: AlvoTecStyle,
    val changed: Int,
    val kind: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, p2: Int) {
        when (kind) {
            0 -> {
                val b = ComposerUtils.updateChangedFlags(changed or 1)
                WidgetStateViews.stateView(state, updatedAt, widgetStyle, composer, b)
            }

            else -> {
                val b = ComposerUtils.updateChangedFlags(changed or 1)
                WidgetStateViews.dataView(state, updatedAt, widgetStyle, composer, b)
            }
        }
    }
}
