package app.animation

import app.dispatch.AnimationScope
import kotlin.jvm.internal.Ref.FloatRef
import newsfeed.ui.ResultUtils
import y.AnimationCore
import y.MotionConfig
import y.VelocityProvider
import y.n

/**
 * AnimationHelper - Simplifies animation operations
 * Provides a clean interface to AnimationCore
 */
object AnimationHelper {
    const val DEFAULT_DISTANCE = 400f

    /**
     * Animates offset change
     */
    suspend fun animateOffset(
        scope: AnimationScope,
        targetOffset: Float,
        animatable: n,
        config: MotionConfig,
        callback: AnimationCallback
    ): AnimationResult {
        // Filled in by the frame callback while the animation runs
        val previousValue = FloatRef()
        val hasInitialValue = animatable.c().toFloat() != 0f

        AnimationCore.animateConfig(
            animatable,
            config,
            hasInitialValue,
            AnimationFrameCallback(targetOffset, previousValue, scope, callback, 0)
        )

        // If the frame callback never runs, previousValue stays 0 and the whole targetOffset is
        // returned as the remaining offset.
        return AnimationResult(targetOffset - previousValue.element, animatable)
    }

    /**
     * Animates fling with velocity
     */
    suspend fun animateFling(
        scope: AnimationScope,
        velocity: Float,
        targetOffset: Float,
        animatable: n,
        velocityProvider: VelocityProvider,
        callback: Qe.k_2<Any?, Unit>
    ): AnimationResult {
        val distance: Float
        // Filled in by the frame callback while the animation runs
        val previousValue = FloatRef()
        val startValue = animatable.c().toFloat()
        val shouldAnimate = animatable.c().toFloat() != 0f

        AnimationCore.animateVelocity(
            animatable,
            velocity,
            velocityProvider,
            shouldAnimate,
            AnimationFrameCallback(targetOffset, previousValue, scope, callback, 1)
        )

        val finalValue = animatable.c().toFloat()
        distance = decayFactor(finalValue, startValue)

        // The snapshot carries the clamped distance, so it never runs past startValue in the
        // direction of startValue's sign.
        val snapshot = AnimationCore.createSnapshot(animatable, 0f, distance, 29)
        // Remaining velocity is what the frame callback last stored subtracted from the starting
        // velocity.
        return AnimationResult(velocity - previousValue.element, snapshot)
    }

    /**
     * Limits [finalValue] to [startValue]: at most it when positive, at least it when negative,
     * and 0 when [startValue] is 0
     */
    fun decayFactor(finalValue: Float, startValue: Float): Float {
        // A zero start gives no direction to clamp against, so the result is 0 whatever finalValue
        // is.
        if (startValue == 0f) {
            return 0f
        }
        // Example: startValue 400 and finalValue 500 give 400; startValue -400 and finalValue -500
        // give -400.
        return if (startValue > 0f) {
            ResultUtils.minFloat(finalValue, startValue)
        } else {
            ResultUtils.maxFloat(finalValue, startValue)
        }
    }
}
