/*
 * Draws a clickable icon in the constructor's color, with a localized content description and a
 * fixed test tag. The click handler is cached in the composer and rebuilt when onClick changes or
 * the cached slot holds the V.m.a marker.
 */
package app.filter.ui

import Ca.ClickAction
import D0.L_2
import androidx.compose.ui.res.stringResource
import T5.FacsimileComposables
import Wa.InkIcons
import Ye.ErrorComposables
import androidx.compose.foundation.layout.d_2
import androidx.compose.ui.focus.a_2
import e4.SemanticsTags
import app.ui3.ComponentKeys
import h0.i_2
import x.q_2

class CleanSearchAnimation(private val color: Long, private val onClick: Function0<Unit>) :
    Function3<Any?, Any?, Any?, Any?> {

    /**
     * The three arguments are cast to a scope, the composer and a number, so an argument of
     * another type throws ClassCastException.
     */
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val scope = p1 as q_2
        val composer = p2 as V.q_2
        (p3 as Number).toInt()
        val icon = InkIcons.INK_ICON_UPPER_U
        val contentDescription = stringResource(R.string.debug_console_search_icon_description, composer)
        val iconModifier = run {
            val m = FacsimileComposables.decorate(composer, d_2.j(i_2.a, 24.0f))
            a_2.b(m, ComponentKeys.searchBarTrailingIcon.focusRequester)
        }
        composer.W(1649237628)
        val stableCallback = onClick
        val onClickChanged = composer.g(stableCallback)
        var onClickRef = composer.K()
        // Remember the click action, recreating it when the callback changes
        if (onClickChanged || onClickRef === V.m.a) {
            onClickRef = ClickAction(20, stableCallback)
            composer.i0(onClickRef)
        }
        // The cached slot is read as Any?, so it is cast back. It holds the ClickAction built from
        // onClick.
        val onClick = onClickRef as Function0<Unit>
        composer.t(false)
        val clickableModifier = ErrorComposables.clickable(iconModifier, 0L, onClick, 31)
        val iconId = AudioPlayer.size
        // The tag string is constant, so every instance of this icon carries the same test tag.
        val testTaggedModifier = L_2.B(clickableModifier, "testTag:design:component:bars:cleanSearch")
        SemanticsTags.Icon(icon, testTaggedModifier, color, contentDescription, composer, 0x6, 0x0)
        return Unit
    }
}
