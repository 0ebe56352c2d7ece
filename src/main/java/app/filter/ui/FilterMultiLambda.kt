/*
 * Packs four unrelated one-argument callbacks into one class and reads payload and flag
 * differently for each kind. The kinds fill a lazy row with themed chips, run a keyboard effect,
 * test a theme, and configure a navigation call. Kind 1 returns an EffectDisposer, kind 2 a
 * Boolean, and the others Unit.
 */
package app.filter.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.activity.lifecycle.ToggleLambda
import app.brand.BrandThemeType
import app.collections.StableList
import app.compose.ContentTypeLambda
import app.feed.EffectDisposer
import app.navigation.NavigateBuilder
import app.nav3.PrefixedDestination
import app.platform.KeyboardController
import app.platform.KeyboardControllerImpl
import app.runtime.ComposableLambda
import app.theme2.ThemeMode

/** One-argument lambda shared by several call sites; [kind] selects the behaviour. */
class FilterMultiLambda(private val payload: Any?, private val flag: Boolean, private val kind: Int) :
    Function1<Any?, Any?> {

    /**
     * Overload for kind 1 that puts the keyboard controller in the payload slot.
     */
    constructor(flag: Boolean, keyboardController: KeyboardController?) : this(keyboardController, flag, 1)

    override fun invoke(arg: Any?): Any = when (kind) {
        0 -> { // LazyRow content: one chip per filter item
            val h = arg as LazyListScope
            @Suppress("UNCHECKED_CAST")
            val items = payload as StableList<FilterUiItem>
            h.items(
                items.size,
                null,
                ContentTypeLambda(items, 17),
                ComposableLambda(FilterItemLazyContent(flag, items), -632812321, true)
            )
            Unit
        }
        1 -> { // DisposableEffect body; the returned result handles disposal
            // The keyboard is shown only when flag is set and a controller exists. The disposer
            // still receives the controller, even when it is null.
            val controller = payload as KeyboardController?
            if (flag && controller != null) (controller as KeyboardControllerImpl).show()
            EffectDisposer(10, controller)
        }
        2 -> {
            val theme = payload as ThemeMode
            // True for a dark theme, when flag is set, or for any theme type that is not a brand
            // type; false only for a light brand theme with flag off.
            theme.isDark || flag || theme.type !is BrandThemeType
        }
        else -> {
            val k = arg as NavigateBuilder
            val destination = payload as PrefixedDestination
            k.saveState = true
            k.navigate(ToggleLambda(9, flag), destination.id)
            Unit
        }
    }
}
