/*
 * Captures every argument of one TeaserComponents.drawInkLabel call, so the call can run later as
 * a composable lambda that is given only a Composer.
 */
package app.design.teaser

import androidx.compose.runtime.Composer
import d0.ComposableLambda
import h0.Modifier

class TeaserBoxContent(
    val color: Long,
    val modifier: Modifier,
    val width: Float,
    val alignment: ImagePosition,
    val horizontalPadding: Float,
    val content: ComposableLambda,
    val changed: Int,
    val defaultFlags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changedFlags: Int) {
        // Bit 0 of the stored changed value is set before it goes through V.r_2.b0, and the
        // changedFlags argument is not used.
        TeaserComponents.drawInkLabel(
            color, modifier, width, alignment, horizontalPadding, content,
            composer, V.r_2.b0(changed or 1), defaultFlags
        )
    }
}
