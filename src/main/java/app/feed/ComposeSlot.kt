/*
 * Builds a composable slot whose content depends on kind, which each secondary constructor fixes
 * while storing its own arguments in arg1 and arg2. Kind 0 passes padded text to labeledButton,
 * kind 1 shows an end-of-feed text button only once the page state is done, and kinds 2 and 3 pass
 * a remembered click callback to theme and progress buttons from a ColorScheme. Every kind first
 * checks whether the composer can skip the slot.
 */
package app.feed

import android.content.Context
import app.compose.util.AppUtils
import app.dispatch4.ComposerEmptyMarker
import androidx.compose.runtime.Composer
import app.dispatch4.FloatState
import app.filter.ui.ColorScheme
import app.filter.ui.ColorSchemeButtons
import audio.AudioController
import app.http.ButtonComposables
import feed.model.FeedPageState
import app.button.ButtonKind
import ui.EmptyUiModifier
import ui.UiModifier

/**
 * Each branch casts arg1 and arg2 to the types its matching secondary constructor stores, so a
 * kind paired with other arguments would fail with ClassCastException.
 */
internal class ComposeSlot private constructor(
    val kind: Int, val onClick: () -> Unit, val visible: Boolean,
    val arg1: Any?, val arg2: Any?
) : (Composer, Int) -> Unit {

    constructor(m: UiModifier, t: String?, v: Boolean, onClick: () -> Unit) : this(
        0, onClick, v, m, t
    )

    constructor(state: FeedPageState?, ctx: Context, onClick: () -> Unit, mod: Boolean) : this(
        1, onClick, mod, state, ctx
    )

    constructor(
        codes: ColorScheme,
        mod: Boolean,
        aController: AudioController?,
        onClick: () -> Unit
    ) : this(
        2, onClick, mod, codes, aController
    )

    constructor(mod: Boolean, c: ColorScheme, s: FloatState?, onClick: () -> Unit) : this(
        3, onClick, mod, c, s
    )

    override fun invoke(
        l1: Composer,
        v: Int
    ) {
        // Nothing to recompose
        if ((v and 3) == 2 && l1.skipping) {
            l1.skipToGroupEnd()
            return
        }
        when (kind) {
            0 -> {
                val mod = arg1 as UiModifier
                val text = arg2 as String?
                val m1 = androidx.compose.foundation.layout.a_2.l(mod, 0f, 8f, 1)
                ButtonComposables.labeledButton(
                    text, visible, m1, onClick, null, null, null, null, null, null, l1, 0, 1008
                )
            }

            1 -> {
                val state = arg1 as FeedPageState?
                if (state != null && state.done) {
                    val m1 = androidx.compose.foundation.layout.d_2.d(
                        androidx.compose.foundation.layout.a_2.n(EmptyUiModifier, 0f, 16f, 0f, 0f, 13),
                        57f
                    )
                    AppUtils.textButton(
                        onClick,
                        (arg2 as Context).getString(R.string.feed_end_reached),
                        ButtonKind.Button20,
                        m1,
                        null, null, null, false, null,
                        visible,
                        null, null,
                        l1, 3456, 0, 3568
                    )
                }
            }

            2 -> {
                val theme = (arg1 as ColorScheme).theme
                l1.startGroup(-2110582245)
                val controller = arg2 as AudioController?
                val needsUpdate = l1.changed(controller) or l1.changed(onClick)
                var remembered = l1.rememberedValue()
                // The click wrapper captures both controller and onClick, so a change to either,
                // or the empty marker on first composition, rebuilds it; or makes both changed
                // checks run.
                if (needsUpdate || remembered === ComposerEmptyMarker.EMPTY) {
                    remembered = ClickLambda(controller, 26, onClick)
                    l1.updateRememberedValue(remembered)
                }
                l1.endGroup(false)
                ColorSchemeButtons.themeButton(0, theme, remembered as () -> Unit, l1, visible)
            }

            else -> {
                // Reached for any kind other than 0, 1 or 2, though only the fourth constructor
                // sets kind 3.
                val bigProgress = (arg1 as ColorScheme).bigProgress
                l1.startGroup(-2110570951)
                val progress = arg2 as FloatState?
                val needsUpdate = l1.changed(progress) or l1.changed(onClick)
                var remembered = l1.rememberedValue()
                if (needsUpdate || remembered === ComposerEmptyMarker.EMPTY) {
                    remembered = ClickLambda(onClick, 27, progress)
                    l1.updateRememberedValue(remembered)
                }
                l1.endGroup(false)
                ColorSchemeButtons.progressButton(0, bigProgress, remembered as () -> Unit, l1, visible)
            }
        }
    }
}
