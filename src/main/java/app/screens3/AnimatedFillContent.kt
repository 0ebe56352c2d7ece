/*
 * Singleton composable lambda that shows a loading indicator filling all available space. It
 * ignores its animated-visibility scope and n.
 */
package app.screens3

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.semantics.SemanticsTags

object AnimatedFillContent : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    override fun invoke(
        animatedVisibility: AnimatedVisibilityScope,
        composer: Composer,
        n: Int,
    ) {
        SemanticsTags.LoadingIndicator(
            Modifier.fillMaxSize(),
            0f,
            0f,
            0L,
            null,
            0f,
            0f,
            null,
            composer,
            6,
            254,
        )
    }
}
