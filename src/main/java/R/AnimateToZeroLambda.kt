/*
 * Suspend action whose run() animates the Animatable in holder.c back to 0 with the given spec,
 * suspending until the animation ends.
 */
package R

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D

class AnimateToZeroLambda(

        val holder: M8.b_2, val animatable: AnimationSpec<Float>

) {
    suspend fun run() {
        val class_anim = holder.c as Animatable<Float, AnimationVector1D>
        class_anim.animateTo(0f, animatable)
    }
}
