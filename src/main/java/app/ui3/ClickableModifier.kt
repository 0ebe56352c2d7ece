/*
 * Builds a combinedClickable modifier whose onClick runs through a MultipleEventsClickAction bound
 * to a Throttle remembered for this call site. A null indication falls back to the composition
 * local, and a null interaction source falls back to a remembered MutableInteractionSource. Every
 * startReplaceGroup has a matching endReplaceGroup, with the outer group closing last, so groups
 * must be added or removed in pairs.
 */
package app.ui3

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

@OptIn(ExperimentalFoundationApi::class, InternalComposeApi::class)
class ClickableModifier(
    private val sound: Indication?,
    private val flags: MutableInteractionSource?,
    private val callback: Boolean,
    private val width: String?,
    private val mode: Role?,
    private val layer: String?,
    private val callbackx: Function0<Unit>?,
    private val action: Function0<Unit>,
    private val clickThrottle: Long,
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(composer: Modifier, index: Composer, value: Int): Modifier {
        index.startReplaceGroup(777444694)
        index.startReplaceGroup(453341853)
        var rememberedThrottle = index.rememberedValue()
        val empty = Composer.Empty
        if (rememberedThrottle === empty) {
            // clickThrottle is read only when this slot is first filled. Later values at the same
            // position keep the original Throttle.
            rememberedThrottle = Throttle(this.clickThrottle)
            index.updateRememberedValue(rememberedThrottle)
        }
        val throttle = rememberedThrottle as Throttle
        index.endReplaceGroup()
        index.startReplaceGroup(453349943)
        // Falls back to the indication provided by the composition local
        val indication = sound ?: index.consume(LocalIndication)
        index.endReplaceGroup()
        index.startReplaceGroup(453352110)
        var interactionSource = flags
        if (interactionSource == null) {
            index.startReplaceGroup(453352761)
            val cached = index.rememberedValue()
            // Storing the new source means each recomposition gets the same instance instead of a
            // new one.
            interactionSource = (if (cached === empty) MutableInteractionSource().also { index.updateRememberedValue(it) } else cached) as MutableInteractionSource
            index.endReplaceGroup()
        }
        index.endReplaceGroup()
        index.startReplaceGroup(453346917)
        // The wrapper is recreated when the remembered Throttle or the action instance changes.
        // Because action is compared by instance, a new lambda on each recomposition also forces a
        // new wrapper.
        val changed = index.changed(throttle) or index.changedInstance(action)
        var rememberedClick = index.rememberedValue()
        if (changed || rememberedClick === empty) {
            rememberedClick = MultipleEventsClickAction(throttle, action, 1)
            index.updateRememberedValue(rememberedClick)
        }
        @Suppress("UNCHECKED_CAST")
        val throttledClick = rememberedClick as Function0<Unit>
        index.endReplaceGroup()
        // Only onClick is throttled. callbackx is passed unwrapped in the long-click position, and
        // the double-click handler is null.
        val result = Modifier.combinedClickable(
            interactionSource,
            indication,
            callback,
            width,
            mode,
            layer,
            callbackx,
            null,
            throttledClick,
        )
        index.endReplaceGroup()
        return result
    }
}
