/*
 * Holds a suspend action whose run() animates the Animatable stored in holder.c to targetValue
 * with the given spec, and suspends until that animation ends.
 */
package R

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D

class AnimateToValueLambda(

        val holder: M8.b_2,
        val targetValue: Float,
        val animatable: AnimationSpec<Float>

) {
    suspend fun run() {
        val class_anim = holder.c as Animatable<Float, AnimationVector1D>
        class_anim.animateTo(targetValue, animatable)
    }
}
