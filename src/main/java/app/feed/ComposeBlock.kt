/*
 * Builds a three-argument composable body whose branch is chosen by kind, with the same fields
 * read as different types in each branch. Kind 0 remembers two callbacks, one wrapping UI events
 * and one bound to the teaser, and passes them to TeaserCards.teaserCard with the enabled flag,
 * saved state and onClick. Any other kind resolves a press indication and an interaction tracker,
 * remembering a new tracker when none is given, and returns the value of a call that receives them
 * with onClick.
 */
package app.feed

import actions.ActionLambda
import app.dispatch4.ComposerEmptyMarker
import androidx.compose.runtime.Composer
import feed.model.Teaser
import indication.IndicationLocals
import indication.PressIndication
import interaction.InteractionTracker
import semantics.ElementRole
import teaser.TeaserCards
import tracking.TrackerFactory
import ui.UiModifier

internal class ComposeBlock(
    val modifier: Any?, val state: Any?, val enabled: Boolean,
    val value: Any?, val option: Any?, val onClick: () -> Unit, val kind: Int
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        receiver: Any?,
        dispatch: Any?,
        changed: Any?
    ): Any? {
        return when (kind) {
            0 -> {
                val composer = dispatch as Composer
                // Kind 0 returns Unit on both paths; the masked change flags together with
                // composer.skipping decide whether the earlier output is kept.
                if (((changed as Number).toInt() and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val m1 = androidx.compose.foundation.layout.d_2.c(modifier as UiModifier, 1f)
                    val state = this.state as Teaser
                    val liked = state.isSaved
                    // Remembered callbacks are recreated only when their inputs change
                    composer.startGroup(-1976596572)
                    val onUiEvent = value as (Any?) -> Unit
                    val eventChanged = composer.changed(onUiEvent)
                    var lL = composer.rememberedValue()
                    val empty = ComposerEmptyMarker.EMPTY
                    // The wrapper is rebuilt when onUiEvent changes, or on first composition when
                    // the slot still holds the empty marker; EventLambda kind 0 wraps each teaser
                    // in an ItemClickEvent.
                    if (eventChanged || lL === empty) {
                        lL = EventLambda(0, onUiEvent)
                        composer.updateRememberedValue(lL)
                    }
                    composer.endGroup(false)
                    composer.startGroup(-1976592882)
                    val stateChanged = composer.changed(state)
                    val onTeaserAction = option as (Any?) -> Unit
                    // A non-short-circuit or is used, so composer.changed runs for both inputs
                    // every time.
                    val actionChanged = stateChanged or composer.changed(onTeaserAction)
                    var lC = composer.rememberedValue()
                    if (actionChanged || lC === empty) {
                        // TeaserLambda captures the current teaser, so it is recreated when the
                        // state changes, not only when the callback does.
                        lC = TeaserLambda(state, onTeaserAction, 12)
                        composer.updateRememberedValue(lC)
                    }
                    composer.endGroup(false)
                    TeaserCards.teaserCard(
                        state, enabled, lL as (Any?) -> Unit, m1, liked, lC as () -> Unit, onClick,
                        composer, 0, 0
                    )
                }
                Unit
            }

            else -> {
                val composer = dispatch as Composer
                composer.startGroup(399452735)
                composer.startGroup(-980576753)
                // Falls back to the indication provided by the composition
                val indication = modifier as PressIndication?
                    ?: composer.consume(IndicationLocals.indication) as PressIndication
                composer.endGroup(false)
                var source = state as InteractionTracker?
                if (source == null) {
                    composer.startGroup(-980573935)
                    var remembered = composer.rememberedValue()
                    // The remembered value is stored only if someone calls updateRememberedValue;
                    // here the created tracker is written back, so later compositions reuse it.
                    if (remembered === ComposerEmptyMarker.EMPTY) {
                        remembered = TrackerFactory.create(composer)
                        composer.updateRememberedValue(remembered)
                    }
                    source = remembered as InteractionTracker
                    composer.endGroup(false)
                }
                // The outer group opened before the indication lookup stays open until after this
                // call and is closed just before the result is returned.
                val result = androidx.compose.foundation.a_2.f(
                    source, indication, enabled, value as String?, option as ElementRole?, null,
                    null, onClick, ActionLambda(7), 96
                )
                composer.endGroup(false)
                result
            }
        }
    }
}
