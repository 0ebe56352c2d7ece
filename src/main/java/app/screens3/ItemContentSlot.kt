/*
 * Composable slot whose index picks what it draws. Index 0 shows a could-not-load error whose
 * localized reload action runs content. Any other index draws a search bar over a background
 * filled with the palette colour, then a prompt dialog. The background drawer is remembered in the
 * composition and rebuilt only when that colour changes.
 */
package app.screens3

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.actions.TextAction
import app.dialogs.PromptDialog
import app.dialogs.localizedString
import app.find.FindComposables
import app.find.ui.FillBackground
import app.semantics.SemanticsTags
import app.theme2.LocalColorPalette
import app.webview.CouldNotLoadError

class ItemContentSlot(
    val index: Int,
    val content: Function0<Unit>,
) : Function3<Any?, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, composer: Composer, n: Int) {
        when (index) {
            // This branch never checks n or the composer's skipping state, so it re-runs fully
            // every time.
            0 -> CouldNotLoadError(
                TextAction(localizedString(R.string.article_error_reload, composer), content),
                Modifier.fillMaxSize(), null, null, composer, 48, 12,
            )
            else -> {
                // When these bits of n match and the composer is skipping, the earlier output is
                // kept and nothing below runs.
                if ((n and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val color = SemanticsTags.backgroundColor(composer.consume(LocalColorPalette), false)
                    // Remembers the background drawer for the current color.
                    composer.startReplaceableGroup(1305521382)
                    val colorChanged = composer.changed(color)
                    var drawer = composer.rememberedValue()
                    // Composer.Empty means nothing has been remembered yet, as on first
                    // composition, so a drawer is created then as well.
                    if (colorChanged || drawer == Composer.Empty) {
                        drawer = FillBackground(color)
                        composer.updateRememberedValue(drawer)
                    }
                    composer.endReplaceableGroup()
                    val modifier = Modifier.drawBehind(drawer as DrawScope.() -> Unit)
                    // Top padding is left at zero; only start, end and bottom are padded.
                    val modifier1 = modifier.padding(
                        start = 16.dp,
                        end = 16.dp,
                        bottom = 16.dp,
                    )
                    // The same content callback given to this slot goes to the search bar.
                    FindComposables.SearchBar(0, content, composer, modifier1)
                    PromptDialog(null, composer, 0)
                }
            }
        }
    }
}
