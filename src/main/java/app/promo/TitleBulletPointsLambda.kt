/*
 * A composable callback that renders a title row in one of two forms, chosen by switchIndex, which
 * each constructor fixes. The title-first constructor stores a bullet point list and sets index 0,
 * which calls o0_2.i. The modifier-first constructor stores a value callback and sets index 1,
 * which calls BulletPointComposables.TitleWithActions. Both forms share one Any field for the list
 * or the callback, so invoke casts it back according to the index.
 */
package app.promo

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.filter.ui.BulletPointComposables
import com.google.crypto.tink.shaded.protobuf.o0_2
import app.collections.ItemList
import ui.Modifier2

class TitleBulletPointsLambda : Function2<Composer, Int, Unit> {
    val switchIndex: Int
    val modifier: Modifier2
    val title: String
    val showIcon: Boolean
    val showDivider: Boolean
    val onClick: () -> Unit

    // the bullet point list for switch index 0, the value callback for switch index 1
    val bulletPointsOrAction: Any
    val onDismiss: () -> Unit
    val changed: Int

    constructor(
        modifier: Modifier2,
        title: String,
        showIcon: Boolean,
        showDivider: Boolean,
        onClick: () -> Unit,
        onAction: (Any?) -> Unit,
        onDismiss: () -> Unit,
        changed: Int
    ) {
        switchIndex = 1
        this.modifier = modifier
        this.title = title
        this.showIcon = showIcon
        this.showDivider = showDivider
        this.onClick = onClick
        this.bulletPointsOrAction = onAction
        this.onDismiss = onDismiss
        this.changed = changed
    }

    constructor(
        title: String,
        bulletPoints: ItemList<PromoBulletPoints>,
        modifier: Modifier2,
        showIcon: Boolean,
        showDivider: Boolean,
        onClick: () -> Unit,
        onDismiss: () -> Unit,
        changed: Int
    ) {
        switchIndex = 0
        this.title = title
        this.bulletPointsOrAction = bulletPoints
        this.modifier = modifier
        this.showIcon = showIcon
        this.showDivider = showDivider
        this.onClick = onClick
        this.onDismiss = onDismiss
        this.changed = changed
    }

    /**
     * The casts hold because switchIndex and the shared field are assigned together, only in the
     * same constructor. The generic ItemList type is erased, so only the ItemList and Function1
     * classes are checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) {
        when (switchIndex) {
            0 -> {
                // The Int argument is unused. In both calls, the composer and the flags built from
                // changed with its lowest bit set go last.
                val if0 = ComposerUtils.updateChangedFlags(changed or 1)
                o0_2.i(
                    title,
                    bulletPointsOrAction as ItemList<PromoBulletPoints>,
                    modifier,
                    showIcon,
                    showDivider,
                    onClick,
                    onDismiss,
                    p1,
                    if0
                )
            }
            else -> {
                val if0 = ComposerUtils.updateChangedFlags(changed or 1)
                BulletPointComposables.TitleWithActions(
                    modifier,
                    title,
                    showIcon,
                    showDivider,
                    onClick,
                    bulletPointsOrAction as (Any?) -> Unit,
                    onDismiss,
                    p1,
                    if0
                )
            }
        }
    }
}
