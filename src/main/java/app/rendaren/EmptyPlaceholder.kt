/*
 * Composes a 24-sized image from a fixed drawable, described by the explore_this_app string. When
 * text is given, it adds that text after the image with 8 padding and the given style.
 */
package app.rendaren

import android.content.Context
import androidx.compose.runtime.Composer
import java.util.Locale
import ui.basics.LayoutComposables
import ui.helpers.UiHelpers
import ui.image.Images
import ui.size.SizeModifiers
import ui.text.WidgetTextStyle
import ui.widget.DrawableImage
import ui.widget.EmptyModifier
import ui.widget.ImageComposables

/** Row with the fixed icon followed by the optional, optionally upper-cased text. */
class EmptyPlaceholder(
    val text: String?,
    val allCaps: Boolean,
    val textStyle: WidgetTextStyle
) : (Any, Composer, Int) -> Unit {
    val iconResId: Int = 2131231141

    override fun invoke(scope: Any, composer: Composer, p3: Int) {
        val image = DrawableImage(iconResId)
        val context = composer.consume(ImageComposables.LocalContext) as Context
        val description = context.getString(R.string.explore_this_app)
        val modifier = EmptyModifier
        Images.image(image, description, SizeModifiers.sized(24), 0, null, composer, 0, 24)
        val text = text
        // A null text leaves only the image.
        if (text != null) {
            // With Locale.ROOT the upper-casing does not follow the device language, so the same
            // text gives the same result on every device.
            val displayText = if (allCaps) text.uppercase(Locale.ROOT) else text
            LayoutComposables.text(
                displayText,
                UiHelpers.paddingOf(modifier, 8f),
                textStyle,
                0,
                composer,
                0,
                8
            )
        }
    }
}
