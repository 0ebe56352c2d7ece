/*
 * Renders a button label as Text using the picker style's button text style, in the composable
 * lambda form that takes a RowScope, composer and flags.
 */
package app.ui.layout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

class StyledTextButtonContent(
    private val text: String,
    private val style: YearMonthPickerStyle
) : Function3<RowScope, Composer?, Int, Unit> {
    override fun invoke(p1: RowScope, p2: Composer?, p3: Int) {
        // A null composer never counts as skipping, so the label is always emitted when none is
        // passed.
        if ((p3 and 17) == 16 && p2?.skipping == true) {
            p2.skipToGroupEnd()
        } else {
            Text(
                text = text,
                style = style.buttonTextStyle
            )
        }
    }
}
