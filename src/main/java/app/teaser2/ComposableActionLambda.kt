/*
 * Wraps the arguments of one of two composable calls in a function object that Compose can invoke
 * later with a Composer and a changed mask. Kind 0 draws an iframe through TeaserComponents and
 * kind 1 draws a NavigationItemBar. Each public constructor fixes the kind and stores its three
 * typed arguments in the untyped payload, extra and option slots, and invoke casts them back. The
 * file-level suppression is what lets this code call updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.teaser2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import navigation.NavigationItemBar
import navigationitems.NavigationItems
import navigationmodel.NavigationSelection
import app.design.teaser.TeaserComponents

/**
 * The private constructor keeps kind and the slot types in step, because only the two public
 * constructors below can build an instance.
 */
class ComposableActionLambda private constructor(
    private val kind: Int,
    private val size: Float,
    private val changedFlags: Int,
    private val payload: Any?,
    private val extra: Any?,
    private val option: Any?,
) : (Composer, Int) -> Unit {

    /**
     * Kind 1 stores selection in payload, navigationItems in extra and onClick in option, the
     * order in which invoke casts them back.
     */
    constructor(
        selection: NavigationSelection,
        navigationItems: NavigationItems,
        size: Float,
        onClick: Function1<*, Unit>,
        changedFlags: Int,
    ) : this(1, size, changedFlags, selection, navigationItems, onClick)

    /**
     * Kind 0 stores imageUrl in payload, modifier in extra and placeholder in option.
     */
    constructor(
        imageUrl: String,
        size: Float,
        modifier: Modifier,
        placeholder: Painter,
        changedFlags: Int,
    ) : this(0, size, changedFlags, imageUrl, modifier, placeholder)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(c: Composer, changed: Int) {
        // The changed argument is ignored and the stored flags are used instead, with the lowest
        // bit set, so stored flags of 6 become 7 before updateChangedFlags.
        val rfl = updateChangedFlags(changedFlags or 1)
        when (kind) {
            // Any kind other than 0 takes the navigation branch, and a slot holding the wrong type
            // throws ClassCastException here.
            0 -> TeaserComponents.drawIFrame(payload as String, size, extra as Modifier, option as Painter, c, rfl)
            else -> NavigationItemBar(payload as NavigationSelection, extra as NavigationItems, size, option as (Any?) -> Unit, c, rfl)
        }
    }
}
