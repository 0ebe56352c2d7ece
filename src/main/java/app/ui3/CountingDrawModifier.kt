/*
 * Counts compositions in a one-element Long array remembered for this call site, incrementing it
 * on each run. The array is shared with a CountingEffect, which also gets the X_2 state, and with
 * a CountingDrawFunction applied to i_2.a. Both hold the array itself, so they read the current
 * count rather than a snapshot.
 */
package app.ui3

import V.S_2
import V.X_2
import V.m
import V.q_2
import V.r_2
import h0.i_2
import h0.l_2
import y.j_2

/**
 * Composed modifier that increments a counter on every composition, keeps a state
 * updated from it in an effect and draws through [CountingDrawFunction].
 */
object CountingDrawModifier : (l_2, q_2, Int) -> l_2 {
    override fun invoke(composer: l_2, composer2: q_2, p2: Int): l_2 {
        var rememberedCount = j_2.c(composer2, -1849524928, 897556743)
        val empty = m.a
        val zero = 0L
        if (rememberedCount === empty) {
            // A one-element array is a holder whose contents can change without creating a new
            // instance.
            rememberedCount = arrayOf(zero)
            composer2.i0(rememberedCount)
        }
        @Suppress("UNCHECKED_CAST")
        val count = rememberedCount as Array<Long>
        composer2.t(false)
        // Incremented on every composition: 1 after the first, 3 after the third.
        count[0] = count[0] + 1L
        composer2.W(897562030)
        var rememberedFps = composer2.K()
        if (rememberedFps === empty) {
            // Starts at zero and is created once per slot.
            rememberedFps = r_2.Q(zero, S_2.e)
            composer2.i0(rememberedFps)
        }
        val fps = rememberedFps as X_2
        composer2.t(false)
        val currentCount = count[0]
        composer2.W(897570586)
        val countChanged = composer2.i(count)
        var rememberedEffect = composer2.K()
        if (countChanged || rememberedEffect === empty) {
            rememberedEffect = CountingEffect(fps, count, null)
            composer2.i0(rememberedEffect)
        }
        @Suppress("UNCHECKED_CAST")
        val effect = rememberedEffect as (Any?, Any?) -> Any?
        composer2.t(false)
        // The effect is passed together with the count read after the increment.
        r_2.f(effect, composer2, currentCount)
        val modifier = i_2.a
        composer2.W(897577267)
        val countChangedForDraw = composer2.i(count)
        var rememberedDraw = composer2.K()
        if (countChangedForDraw || rememberedDraw === empty) {
            // The draw function gets the same count array and fps state; 0 is its fixed third
            // argument.
            rememberedDraw = CountingDrawFunction(count, fps, 0)
            composer2.i0(rememberedDraw)
        }
        @Suppress("UNCHECKED_CAST")
        val draw = rememberedDraw as (Any?) -> Unit
        composer2.t(false)
        val result = androidx.compose.ui.draw.a_2.b(modifier, draw)
        composer2.t(false)
        return result
    }
}
