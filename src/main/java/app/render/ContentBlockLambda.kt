/*
 * Draws a themed box as a composable body, unless Compose lets the whole group be skipped. The
 * box's modifier uses the theme's base size. Its child is a content lambda that carries this
 * object's values and a text style at size 10.
 */
package app.render

import app.compose.ComposableLambda
import app.compose.ComposableLambdaKt
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.theme.Sizes
import app.theme.ThemeLocal
import app.theme.Theme
import app.theme.textStyleOf

class ContentBlockLambda(val content: Function2<Composer, Int, Unit>, val state: ComposableLambda, val body: Function2<Composer, Int, Unit>, val delay: Long, val duration: Long, val enabled: Boolean) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // When the low two bits of p2 equal 2 and the composer is skipping, nothing is redrawn and
        // the group is skipped.
        if ((p2 and 3) != 2 || !p1.skipping) {
            // The theme is read from ThemeLocal twice: once for the box modifier and once for the
            // inner text style.
            ComposerUtils.box(TextComponent.modifier(textStyleOf(p1.consume(ThemeLocal) as Theme, Sizes.base)), ComposableLambdaKt.composableLambda(p1, 835891690, ContentLambda(content, state, body, textStyleOf(p1.consume(ThemeLocal) as Theme, 10), delay, duration, enabled)), p1, 0x30) // 48
        } else {
            p1.skipToGroupEnd()
        }
    }
}
