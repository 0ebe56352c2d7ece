package app.motion

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry
import com.ramcosta.composedestinations.animations.defaults.DestinationEnterTransition
import com.ramcosta.composedestinations.animations.defaults.DestinationExitTransition

/**
 * A screen transition chosen by [kind]; the app's transition styles pair an enter kind with an exit
 * kind: (10, 11) fade, (12, 13) and (14, 15) slide towards the start or the end, (16, 17) and
 * (18, 9) slide up or down.
 */
class TransitionFactory(private val kind: Int) : DestinationEnterTransition, DestinationExitTransition {

    override fun AnimatedContentTransitionScope<NavBackStackEntry>.enter(): EnterTransition =
        when (kind) {
            12 -> slideIntoContainer(SlideDirection.Start)
            14 -> slideIntoContainer(SlideDirection.End)
            16 -> slideIntoContainer(SlideDirection.Up)
            18 -> slideIntoContainer(SlideDirection.Down)
            else -> fadeIn()
        }

    override fun AnimatedContentTransitionScope<NavBackStackEntry>.exit(): ExitTransition =
        when (kind) {
            13 -> slideOutOfContainer(SlideDirection.Start)
            15 -> slideOutOfContainer(SlideDirection.End)
            17 -> slideOutOfContainer(SlideDirection.Up)
            9 -> slideOutOfContainer(SlideDirection.Down)
            else -> fadeOut()
        }
}
