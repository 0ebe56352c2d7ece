package app.ui3

import V.q_2
import h0.l_2
import y.j_2
import z.d0_2
import z.f0_2

class ClickableModifier(
    private val sound: d0_2?,
    private val flags: C.m?,
    private val callback: Boolean,
    private val width: String?,
    private val mode: I0.g_2,
    private val layer: String,
    private val callbackx: Function0<Unit>,
    private val action: Function0<Unit>,
    private val clickThrottle: Long,
) : (l_2, q_2, Int) -> l_2 {
    override fun invoke(composer: l_2, index: q_2, value: Int): l_2 {
        // The throttle is created once per composition slot with the first clickThrottle; later
        // changes to it are ignored.
        var rememberedThrottle = j_2.c(index, 777444694, 453341853)
        val empty = V.m.a
        if (rememberedThrottle === empty) {
            rememberedThrottle = Throttle(this.clickThrottle)
            index.i0(rememberedThrottle)
        }
        val throttle = rememberedThrottle as Throttle
        index.t(false)
        index.W(453349943)
        // Falls back to the indication provided by the composition local
        val indication = sound ?: index.m(f0_2.a) as d0_2
        index.t(false)
        index.W(453352110)
        var interactionSource = flags
        // A missing interaction source is created and cached so it stays stable across
        // recompositions.
        if (interactionSource == null) {
            index.W(453352761)
            val cached = index.K()
            interactionSource = (if (cached === empty) q7.a_2.j(index) else cached) as C.m
            index.t(false)
        }
        index.t(false)
        index.W(453346917)
        // Rebuilds the throttled click whenever the throttle or action instance changes.
        val changed = index.i(throttle) or index.g(action)
        var rememberedClick = index.K()
        if (changed || rememberedClick === empty) {
            rememberedClick = MultipleEventsClickAction(throttle, action, 1)
            index.i0(rememberedClick)
        }
        @Suppress("UNCHECKED_CAST")
        val throttledClick = rememberedClick as Function0<Unit>
        index.t(false)
        // The trailing 128 is a default-argument mask passed with the null argument before the
        // click.
        val result = androidx.compose.foundation.a_2.f(
            interactionSource,
            indication,
            callback,
            width,
            mode,
            layer,
            callbackx,
            null,
            throttledClick,
            128
        )
        index.t(false)
        return result
    }
}
