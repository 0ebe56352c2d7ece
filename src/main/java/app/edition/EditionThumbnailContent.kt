/*
 * Stores the arguments of an edition thumbnail composable as a (Composer, Int) callable that
 * repeats the call to TaskUtils.editionThumbnail with the saved values.
 */
package app.edition

import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.ui.util2.TaskUtils
import app.ui3.ImageData

internal class EditionThumbnailContent(
    val style: EditionThumbnailStyle,
    val imageData: ImageData,
    val productName: String,
    val date: String,
    val width: Float,
    val modifier: Modifier,
    val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // Uses the stored changed flags with the lowest bit set and ignores the incoming force
        // argument.
        val updatedFlags = ComposerUtils.updateChangedFlags(changed or 1)

        TaskUtils.editionThumbnail(
            style,
            imageData,
            productName,
            date,
            width,
            modifier,
            composer,
            updatedFlags
        )
    }
}
