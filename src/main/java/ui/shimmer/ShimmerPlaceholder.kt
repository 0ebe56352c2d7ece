/*
 * Enum constants serve as composable factories for a float animation spec, and both return
 * AnimationCore's default spec.
 */
package ui.shimmer

import animation.AnimationCore
import animation.AnimationScope
import animation.AnimationSpec
import androidx.compose.runtime.Composer

internal enum class ShimmerPlaceholder : (AnimationScope<*>, Composer, Int) -> AnimationSpec<Float> {
    Start,
    End;

    override fun invoke(scope: AnimationScope<*>, composer: Composer, changed: Int): AnimationSpec<Float> {
        return when (this) {
            Start -> {
                // Start and End wrap the lookup in replaceable groups with different keys, so the
                // composer can tell the two branches apart. Each start call must be matched by the
                // end call.
                composer.startReplaceableGroup(-205162532)
                val defaultSpec = AnimationCore.defaultSpec<Float>()
                composer.endReplaceableGroup()
                defaultSpec
            }
            End -> {
                composer.startReplaceableGroup(2032127330)
                val defaultSpec = AnimationCore.defaultSpec<Float>()
                composer.endReplaceableGroup()
                defaultSpec
            }
        }
    }
}
