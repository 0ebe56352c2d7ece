/*
 * Content lambda that, when Compose invokes it, passes the stored icon, size, tint, text and style
 * to o0_2.h. Its own Int argument is ignored, and the stored flags are passed with bit 1 set.
 */
package app.content2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.text.TextStyle
import app.brand.AppIcon

class IconTextContent(
        private val icon: AppIcon,
        private val size: Long,
        private val tint: Long,
        private val text: String,
        private val textStyle: TextStyle,
        private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, i: Int) = com.google.crypto.tink.shaded.protobuf.o0_2.h(icon, size, tint, text, textStyle, composer, updateChangedFlags(changed or 1))
}
