/*
 * Composable lambda object that renders a story card through OptionalListFactory, either as
 * details or as a summary, chosen by a fixed switch index.
 */
package ui.timestamp

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.story.StoryCard
import app.ui.helpers2.OptionalListFactory
import modifier.Modifier2

internal class TimestampedItemLambda(private val data: StoryCard,
                                    private val style: TimestampedListItemStyle,
                                    private val modifier: Modifier2,
                                    private val changed: Int,
                                    private val switchIndex: Int) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, value: Int) {
        // Index 0 selects the details view. Any other value, including a negative one, falls
        // through to the summary.
        when (switchIndex) {
            0 -> {
                // Both branches set the lowest bit of the captured changed flags before passing
                // them through updateChangedFlags.
                OptionalListFactory.itemDetails(
                    data = data,
                    style = style,
                    modifier = modifier,
                    composer = composer,
                    changedFlags = ComposerUtils.updateChangedFlags(flags = changed or 1)
                )
            }
            else -> {
                OptionalListFactory.itemSummary(
                    data = data,
                    style = style,
                    modifier = modifier,
                    composer = composer,
                    changedFlags = ComposerUtils.updateChangedFlags(flags = changed or 1)
                )
            }
        }
    }
}
