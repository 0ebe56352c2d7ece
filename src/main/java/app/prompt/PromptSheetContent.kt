/*
 * Stores every argument of a prompt sheet call so the same content can be composed again by
 * invoking this object with a Composer. Each call passes the stored values unchanged to o0_2.l,
 * along with the given composer and the change flags computed here.
 */
package app.prompt

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.brand.InkIcon
import com.google.crypto.tink.shaded.protobuf.o0_2
import h0.l_2

class PromptSheetContent(
    val title: String,
    val text: String,
    val primaryActionText: String,
    val onPrimaryActionClick: Function0<*>,
    val containerColors: l_2?,
    val contentStyle: InkIcon?,
    val secondaryText: String?,
    val secondaryActionClick: Function0<*>?,
    val flags: Int,
    val modifierFlags: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // The incoming Int is ignored. The changed flags come only from the stored flags with bit
        // 0 set, passed through Compose's updateChangedFlags.
        val changed = updateChangedFlags(flags or 1)
        o0_2.l(
            title, text, primaryActionText, onPrimaryActionClick, containerColors, contentStyle,
            secondaryText, secondaryActionClick, p1, changed, modifierFlags
        )
    }
}
