/*
 * Builds one of two composed modifiers, chosen by the kind each constructor fixes. Kind 0 wraps
 * the onClick in a MultipleEventsClickAction bound to a remembered Throttle. It passes that
 * wrapper, with the label, role, enabled flag and an interaction source, to
 * androidx.compose.foundation.a_2.c. Kind 1 drives a Boolean transition from the enabled flag and
 * animates a placeholder alpha and an inverse content alpha, using specs returned by the two
 * stored functions. It may also animate a highlight progress, and it hands all of these to a draw
 * modifier. In each path the W and t group calls must stay paired in the order shown.
 */
package app.ui3

import C0.k0_2
import R.s_2
import V.S_2
import V.X_2
import V.q_2
import V.r_2
import h0.i_2
import h0.l_2
import n0.I_2
import n0.N_2
import pc.c_2
import pc.d_2
import x.u_2
import y.D_2
import y.O_2
import y.e_2
import y.i0_2
import y.j_2
import y.n0_2

/**
 * Composed modifier with two kinds: kind 0 is a throttled clickable with a ripple,
 * kind 1 is a placeholder that crossfades with the content and may show a highlight.
 */
class AnimatedPlaceholderModifier : (l_2, q_2, Int) -> l_2 {
    /**
     * 0 selects the click path and 1 the placeholder path. invoke reads it, and both paths reuse
     * the same untyped fields with different meanings.
     */
    val kind: Int
    /**
     * Kind 0 stores an optional interaction source here. Kind 1 stores the function that returns
     * the placeholder alpha spec for a transition segment.
     */
    private val primary: Any?
    private val enabled: Boolean
    /**
     * Kind 0 stores the click label here, and kind 1 the function returning the content alpha
     * spec. extra holds the role or the highlight, action holds the click lambda or the N_2 shape,
     * and duration holds the throttle interval or the value passed as mask.
     */
    private val secondary: Any?
    private val extra: Any?
    private val action: Any?
    private val duration: Long

    /**
     * The element may be null, in which case withMember creates and remembers an interaction
     * source at its own slot.
     */
    constructor(
        element: C.m?,
        enabled: Boolean,
        label: String?,
        blur: I0.g_2?,
        placeholder: Function0<Unit>,
        clickThrottle: Long
    ) {
        kind = 0
        primary = element
        this.enabled = enabled
        secondary = label
        extra = blur
        action = placeholder
        duration = clickThrottle
    }

    /**
     * enabled is fixed to true here, so the placeholder path always writes true into the
     * transition state.
     */
    constructor(
        interactionSource: Function3<*, *, *, *>,
        removeTag: Function3<*, *, *, *>,
        label: d_2?,
        mask: Long,
        item: N_2
    ) {
        kind = 1
        primary = interactionSource
        secondary = removeTag
        extra = label
        enabled = true
        duration = mask
        action = item
    }

    private fun withMember(composer: l_2, index: q_2): l_2 {
        // The Throttle is built from duration only when the slot read returns V.m.a. A later
        // change to duration therefore does not replace a Throttle that is already stored.
        var rememberedThrottle = j_2.c(index, -672012505, -123023229)
        val empty = V.m.a
        if (rememberedThrottle === empty) {
            rememberedThrottle = Throttle(this.duration)
            index.i0(rememberedThrottle)
        }
        val throttle = rememberedThrottle as Throttle
        index.t(false)
        val modifier = i_2.a
        val ripple = s_2.a(false, 0.0f, 0L, index, 6, 6)
        index.W(-123013420)
        var interactionSource = primary as C.m?
        if (interactionSource == null) {
            index.W(-123012769)
            val cached = index.K()
            // A null primary falls back to the value stored at a nested slot, which is created
            // through q7.a_2.j only when that slot returns V.m.a.
            interactionSource = (if (cached === empty) q7.a_2.j(index) else cached) as C.m
            index.t(false)
        }
        index.t(false)
        index.W(-123018421)
        val throttleChanged = index.i(throttle)
        @Suppress("UNCHECKED_CAST")
        val onClick = action as Function0<Unit>
        // The wrapper is rebuilt when either the throttle or the onClick instance is reported
        // changed. A fresh lambda from the caller thus gets a fresh wrapper, still bound to the
        // same Throttle.
        val changed = throttleChanged or index.g(onClick)
        var rememberedClick = index.K()
        if (changed || rememberedClick === empty) {
            rememberedClick = MultipleEventsClickAction(throttle, onClick, 0)
            index.i0(rememberedClick)
        }
        @Suppress("UNCHECKED_CAST")
        val throttledClick = rememberedClick as Function0<Unit>
        index.t(false)
        // The role, label, enabled flag and throttled click are applied to i_2.a, not to the
        // composer parameter.
        val role = extra as I0.g_2?
        val result = androidx.compose.foundation.a_2.c(
            modifier,
            interactionSource,
            ripple,
            this.enabled,
            secondary as String?,
            role,
            throttledClick
        )
        index.t(false)
        return result
    }

    /**
     * Each remembered object is created once per slot and reused afterwards: three k0_2 holders,
     * the progress state and the O_2 state. The draw callback built below therefore keeps
     * receiving the same instances across compositions.
     */
    @Suppress("UNCHECKED_CAST")
    private fun placeholder(composer: l_2, index: q_2): l_2 {
        var rememberedFirst = j_2.c(index, -1542551496, 169418671)
        val empty = V.m.a
        if (rememberedFirst === empty) {
            rememberedFirst = k0_2<Any?>()
            index.i0(rememberedFirst)
        }
        val firstRef = rememberedFirst as k0_2<Any?>
        var rememberedSecond = com.sourcepoint.cmplibrary.campaign.a_2.g(169420442, index, false)
        if (rememberedSecond === empty) {
            rememberedSecond = k0_2<Any?>()
            index.i0(rememberedSecond)
        }
        val secondRef = rememberedSecond as k0_2<Any?>
        var rememberedThird = com.sourcepoint.cmplibrary.campaign.a_2.g(169422290, index, false)
        if (rememberedThird === empty) {
            rememberedThird = k0_2<Any?>()
            index.i0(rememberedThird)
        }
        val thirdRef = rememberedThird as k0_2<Any?>
        var rememberedProgress = com.sourcepoint.cmplibrary.campaign.a_2.g(169425910, index, false)
        if (rememberedProgress === empty) {
            rememberedProgress = r_2.Q(0.0f, S_2.e)
            index.i0(rememberedProgress)
        }
        val highlightProgress = rememberedProgress as X_2
        var rememberedState = com.sourcepoint.cmplibrary.campaign.a_2.g(169429091, index, false)
        val visible = this.enabled
        if (rememberedState === empty) {
            rememberedState = O_2(visible)
            index.i0(rememberedState)
        }
        val transitionState = rememberedState as O_2<Boolean>
        index.t(false)
        // The current enabled flag is written into the state on every pass, before the transition
        // below reads that state.
        transitionState.c.setValue(visible)
        index.W(882913843)
        index.W(1643203617)
        index.W(1157296644)
        val stateChanged = index.g(transitionState)
        var rememberedTransition = index.K()
        if (stateChanged || rememberedTransition === empty) {
            // The transition is rebuilt only when the state object itself is reported changed. The
            // label string is passed along with it.
            rememberedTransition = i0_2(transitionState, "placeholder_crossfade")
            index.i0(rememberedTransition)
        }
        index.t(false)
        val transition = rememberedTransition as i0_2<Boolean>
        transition.a(transitionState.c.getValue(), index, 0)
        index.W(1951103416)
        val transitionChanged = index.g(transition)
        var rememberedDispose = index.K()
        if (transitionChanged || rememberedDispose === empty) {
            // u_2 receives the transition and 1. It is rebuilt together with the transition and
            // handed to r_2.c.
            rememberedDispose = u_2(transition, 1)
            index.i0(rememberedDispose)
        }
        val disposeEffect = rememberedDispose as (Any?) -> Any?
        index.t(false)
        r_2.c(transition, disposeEffect, index)
        index.t(false)
        index.t(false)

        // Placeholder alpha: 1 while visible, 0 while hidden
        index.W(-1338768149)
        val converter = n0_2.a
        index.W(-142660079)
        val currentVisible = transition.b() as Boolean
        index.W(-461040163)
        // Example: a current state of true gives an initial placeholder alpha of 1, and a target
        // of false gives 0, so the alpha runs from 1 down to 0.
        val initialPlaceholderAlpha = if (currentVisible) 1.0f else 0.0f
        index.t(false)
        val targetState = transition.c
        val targetVisible = targetState.getValue() as Boolean
        index.W(-461040163)
        val targetPlaceholderAlpha = if (targetVisible) 1.0f else 0.0f
        index.t(false)
        val placeholderSegment = transition.c()
        // The spec comes from calling primary with the current segment, so the caller picks the
        // timing for each state change.
        val placeholderAlpha = e_2.n(
            transition,
            initialPlaceholderAlpha,
            targetPlaceholderAlpha,
            (primary as Function3<Any?, Any?, Any?, Any?>).invoke(placeholderSegment, index, 0) as D_2<Float>,
            converter,
            index
        )
        index.t(false)
        index.t(false)

        // Content alpha: 0 while the placeholder is visible, 1 otherwise
        index.W(-1338768149)
        index.W(-142660079)
        val currentHidden = transition.b() as Boolean
        index.W(2114649751)
        // This mapping is the inverse of the placeholder one. A state of true gives a content
        // alpha of 0 and false gives 1, so the two alphas cross as the state flips.
        val initialContentAlpha = if (currentHidden) 0.0f else 1.0f
        index.t(false)
        val targetHidden = targetState.getValue() as Boolean
        index.W(2114649751)
        val targetContentAlpha = if (targetHidden) 0.0f else 1.0f
        index.t(false)
        val contentSegment = transition.c()
        val contentAlpha = e_2.n(
            transition,
            initialContentAlpha,
            targetContentAlpha,
            (secondary as Function3<Any?, Any?, Any?, Any?>).invoke(contentSegment, index, 0) as D_2<Float>,
            converter,
            index
        )
        index.t(false)
        index.t(false)

        val highlight = extra as d_2?
        val highlightSpec = if (highlight != null) highlight.b else null
        index.W(169454550)
        // Progress is animated from 0 to 1 with the highlight's spec only while visible, or while
        // the placeholder alpha is still at least 0.01. Otherwise the last value stays in the
        // state.
        if (highlightSpec != null && (visible || (placeholderAlpha.h.getValue() as Number).toFloat() >= 0.01f)) {
            highlightProgress.setValue(
                (e_2.g(e_2.r(index), 0.0f, 1.0f, highlightSpec, index, 4536).d.getValue() as Number).toFloat()
            )
        }
        var rememberedPaint = com.sourcepoint.cmplibrary.campaign.a_2.g(169465035, index, false)
        if (rememberedPaint === empty) {
            rememberedPaint = I_2.h()
            index.i0(rememberedPaint)
        }
        val paint = rememberedPaint as n0.f_2
        index.t(false)
        index.W(169467900)
        val shape = action as N_2
        // The draw modifier is rebuilt only when duration, the shape or the highlight is reported
        // changed. The alphas and progress are passed as the animation and state objects
        // themselves, not as their current numbers.
        val changed = index.f(this.duration) or index.g(shape) or index.g(highlight)
        var rememberedModifier = index.K()
        if (changed || rememberedModifier === empty) {
            rememberedModifier = androidx.compose.ui.draw.a_2.c(
                composer,
                c_2(
                    paint,
                    thirdRef,
                    shape,
                    this.duration,
                    highlight,
                    secondRef,
                    firstRef,
                    contentAlpha,
                    placeholderAlpha,
                    highlightProgress
                )
            )
            index.i0(rememberedModifier)
        }
        val result = rememberedModifier as l_2
        index.t(false)
        index.t(false)
        return result
    }

    override fun invoke(
        composer: l_2,
        index: q_2,
        value: Int
    ): l_2 {
        // Any kind other than 0 takes the placeholder path, and value is never read.
        return if (this.kind == 0) withMember(composer, index) else placeholder(
            composer,
            index
        )
    }
}
