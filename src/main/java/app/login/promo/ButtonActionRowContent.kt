/*
 * Draws one button of the promo's action row, invoked with the shape of a composable row-content
 * lambda. An action of 0 draws a filled register button; any other value draws a secondary login
 * button.
 */
package app.login.promo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.R
import app.compose.util.AppUtils
import app.button.ButtonKind
import app.ui.ticker.FilledButton
import app.ui.ticker.SecondaryButton

internal class ButtonActionRowContent(
    private val action: Int, private val onClick: () -> Unit, private val enabled: Boolean
) : (RowScope, Composer, Int) -> Unit {

    /**
     * Both branches pass the same onClick and enabled flag; only the label, the button style and
     * the width rule differ. The integer argument is not read.
     */
    override fun invoke(
        rowScope: RowScope, composer: Composer, i: Int
    ): Unit =
        when (action) {
            0 -> {
                // This button takes a weight, so it grows to fill the width the row has left.
                FilledButton(
                    onClick = onClick, text = AppUtils.stringResource(
                        R.string.register_button_label, composer
                    ),
                    buttonKind = ButtonKind.Button20,
                    modifier = with(rowScope) {
                        // weight is defined only inside RowScope, hence the with block around it.
                        Modifier.weight(1f)
                    },
                    enabled = enabled,
                    composer = composer,
                )
            }

            else -> {
                // This button has no weight and keeps its own width, so the register button beside
                // it absorbs the spare space.
                SecondaryButton(
                    onClick = onClick,
                    text = AppUtils.stringResource(
                        R.string.login_button_label,
                        composer
                    ),
                    buttonKind = ButtonKind.Button20,
                    enabled = enabled,
                    composer = composer,
                )
            }
        }
}
