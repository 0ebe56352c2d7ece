package ui.animation

import B3.KeyframeTimeline
import kotlinx.coroutines.delay
import y.Animatable
import y.Easing
import y.EasingCurves
import y.KeyframeEntry
import y.KeyframesWrapper
import y.RepeatableSpecs

/**
 * Waits `index * 100` ms, then animates [animatable] towards 1 with a repeating
 * 1200 ms keyframe animation.
 *
 * @param index position used to stagger the start of the animation
 * @param animatable the value to animate
 */
suspend fun animationLoop(
    index: Int,
    animatable: Animatable<Float, *>
) {
    // Target value of the animation
    val size: Float = 1.0f

    // Stagger the start of the animation loop
    delay(index * 100L)

    // Set up the animation spec: 0 at 0 ms, 1 at 300 ms, 0 at 600 ms, held at 0 until 1200 ms
    val keyframes = KeyframeTimeline(16)
    // Specify the duration for the whole animation
    keyframes.durationMillis = 1200
    val start: KeyframeEntry = keyframes.addKeyframe(0, 0.0f)
    val easing: Easing = EasingCurves.standard
    start.easing = easing
    keyframes.addKeyframe(300, 1.0f).easing = easing
    keyframes.addKeyframe(600, 0.0f).easing = easing
    keyframes.addKeyframe(1200, 0.0f).easing = easing
    val infiniteRepeatable = RepeatableSpecs.repeating(KeyframesWrapper(keyframes), 1, 4)

    // For example, index 3 waits 300 ms, so neighbouring items pulse one after another instead of
    // together.
    animatable.animateTo(size, infiniteRepeatable)
}
