/*
 * Composable wrapper that renders one of four dialog or toolbar composables, chosen by variant.
 * Each one receives only the stored action callback.
 */
package configuration.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import prompts.PromptScreens
import screens.ScreensKt
import util.ResultUtils

class DialogActionLambda : (Composer, Int) -> Unit {
    val onAction: () -> Unit
    val changed: Int

    val variant: Int

    constructor(onAction: () -> Unit, changed: Int, variant: Int) : super() {
        this.variant = variant
        this.onAction = onAction
        this.changed = changed
    }

    /**
     * The incoming p1 is ignored. Every branch instead sets bit 1 on the captured changed value
     * and passes it through updateChangedFlags. Any variant above 2 renders ErrorDialog.
     */
    override fun invoke(composer: Composer, p1: Int) {
        when (variant) {
            0 -> {
                ResultUtils.dismissDialog(onAction, composer, updateChangedFlags(changed or 1))
            }
            1 -> {
                val b = updateChangedFlags(changed or 1)
                PromptScreens.promptDialog(onAction, composer, b)
            }
            2 -> {
                ScreensKt.ToolbarWithBack(onAction, composer, updateChangedFlags(changed or 1))
            }
            else -> {
                ScreensKt.ErrorDialog(onAction, composer, updateChangedFlags(changed or 1))
            }
        }
    }
}
