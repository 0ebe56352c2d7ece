/*
 * Composable wrapper that renders a modifier, text and action element as error content, an image
 * filter dialog, titled content or a titled section, chosen by variant. Each call replays the
 * captured flags rather than the ones passed in.
 */
package configuration.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import filters.ImageFilterDialog
import titles.TitleComponents
import util.ResultUtils

class ResultContentLambda : (Composer, Int) -> Unit {
    val variant: Int
    val modifier: Modifier
    val text: String
    val onAction: () -> Unit
    val changed: Int

    /**
     * Fixes variant 1, so an instance built here always renders ImageFilterDialog.dialogContent.
     */
    constructor(
        modifier: Modifier,
        text: String,
        onAction: () -> Unit,
        changed: Int
    ) : super() {
        this.variant = 1
        this.modifier = modifier
        this.text = text
        this.onAction = onAction
        this.changed = changed
    }

    /**
     * Takes the variant explicitly: 0 gives errorContent, 1 gives dialogContent, 2 gives
     * titledContent, and any other value gives titledSection.
     */
    constructor(
        text: String,
        modifier: Modifier,
        onAction: () -> Unit,
        changed: Int,
        variant: Int
    ) : super() {
        this.variant = variant
        this.text = text
        this.modifier = modifier
        this.onAction = onAction
        this.changed = changed
    }

    override fun invoke(composer: Composer, p1: Int) {
        when (variant) {
            0 -> {
                // Every branch passes its arguments in the same order: flags, action, composer,
                // modifier, text.
                ResultUtils.errorContent(updateChangedFlags(changed or 1), onAction, composer, modifier, text)
            }
            1 -> {
                ImageFilterDialog.dialogContent(updateChangedFlags(changed or 1), onAction, composer, modifier, text)
            }
            2 -> {
                val updatedChanged = updateChangedFlags(changed or 1)
                TitleComponents.titledContent(updatedChanged, onAction, composer, modifier, text)
            }
            else -> {
                val updatedChanged = updateChangedFlags(changed or 1)
                TitleComponents.titledSection(updatedChanged, onAction, composer, modifier, text)
            }
        }
    }
}
