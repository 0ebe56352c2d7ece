/*
 * Wraps the arguments of one teaser item as a function of (Composer, Int), so it can be stored and
 * invoked later. On invoke it picks a layout by variant and passes the captured data, modifier,
 * title flag and callbacks through unchanged. The changed argument given to invoke is ignored; the
 * stored changedFlags, with bit 1 set, go through updateChangedFlags instead.
 */
package ui.teaser2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import app.home.ui.CardItem
import app.home.ui.ItemRow
import app.home.ui.StandardItem

class TeaserComposable @JvmOverloads constructor(
    val data: TeaserItem,
    val modifier: Modifier,
    val showTitle: Boolean,
    val onClick: Function0<Unit>,
    val onChangeSavedState: Function0<Unit>,
    val changedFlags : Int,
    // Selects the layout to recompose: 0 standard, 1 card, anything else row
    val variant: Int = 0
) : Function2<Composer, Int, Unit> {

    /**
     * Takes the callbacks before modifier and showTitle and reorders them into the primary
     * constructor; variant has no default here.
     */
    constructor(
        data: TeaserItem,
        onClick: Function0<Unit>,
        onChangeSavedState: Function0<Unit>,
        modifier: Modifier,
        showTitle: Boolean,
        changedFlags: Int,
        variant: Int
    ) : this(data, modifier, showTitle, onClick, onChangeSavedState, changedFlags, variant)

    override fun invoke(composer: Composer, changed: Int) {
        when (variant) {
            0 -> StandardItem(
                data = data,
                modifier = modifier,
                showTitle = showTitle,
                onClick = onClick,
                onChangeSavedState = onChangeSavedState,
                changed = updateChangedFlags(changedFlags or 1),
                composer = composer)
            1 -> CardItem(
                data = data,
                modifier = modifier,
                showTitle = showTitle,
                onClick = onClick,
                onChangeSavedState = onChangeSavedState,
                changed = updateChangedFlags(changedFlags or 1),
                composer = composer)
            else -> ItemRow(
                data = data,
                modifier = modifier,
                showTitle = showTitle,
                onClick = onClick,
                onChangeSavedState = onChangeSavedState,
                changed = updateChangedFlags(changedFlags or 1),
                composer = composer)
        }
    }


}
