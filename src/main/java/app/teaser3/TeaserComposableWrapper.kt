/*
 * Holds the arguments of one teaser call so Compose can rerun that call when its scope restarts.
 * Each public constructor fixes kind through the private one and then fills the fields, and invoke
 * uses kind to pick StandardTeaser, ListTeaser or GridTeaser. The three public constructors differ
 * only in parameter order, so the argument order at the call site alone decides which teaser is
 * restarted.
 */
package app.teaser3

import androidx.compose.ui.Modifier
import app.design.teaser.TeaserData
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.teaserlayouts.TeaserLayouts
import app.teaservariants.TeaserVariants

/** Restart lambda that calls one of the teaser composables again; [kind] selects which one. */
class TeaserComposableWrapper private constructor(
    private val kind: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Every public constructor sets this, so invoke never reads it uninitialized; the private
     * constructor cannot be called from outside to bypass that.
     */
    private lateinit var modifier: Modifier
    private lateinit var teaserData: TeaserData
    private var isHighlighted = false
    private var isCompact = false
    private var isEnabled = false
    /**
     * The empty defaults are always replaced, since all three public constructors assign both
     * callbacks.
     */
    private var onClick: () -> Unit = {}
    private var onChangeSavedState: () -> Unit = {}
    private var changedFlags = 0

    // Restarts TeaserLayouts.StandardTeaser
    constructor(
        modifier: Modifier,
        teaserData: TeaserData,
        isHighlighted: Boolean,
        isCompact: Boolean,
        isEnabled: Boolean,
        onClick: () -> Unit,
        onChangeSavedState: () -> Unit,
        changedFlags: Int,
    ) : this(kind = 0) {
        this.modifier = modifier
        this.teaserData = teaserData
        this.isHighlighted = isHighlighted
        this.isCompact = isCompact
        this.isEnabled = isEnabled
        this.onClick = onClick
        this.onChangeSavedState = onChangeSavedState
        this.changedFlags = changedFlags
    }

    // Restarts TeaserVariants.ListTeaser
    constructor(
        teaserData: TeaserData,
        isHighlighted: Boolean,
        isCompact: Boolean,
        onClick: () -> Unit,
        onChangeSavedState: () -> Unit,
        modifier: Modifier,
        isEnabled: Boolean,
        changedFlags: Int,
    ) : this(kind = 1) {
        this.teaserData = teaserData
        this.isHighlighted = isHighlighted
        this.isCompact = isCompact
        this.onClick = onClick
        this.onChangeSavedState = onChangeSavedState
        this.modifier = modifier
        this.isEnabled = isEnabled
        this.changedFlags = changedFlags
    }

    // Restarts TeaserVariants.GridTeaser
    constructor(
        teaserData: TeaserData,
        onClick: () -> Unit,
        onChangeSavedState: () -> Unit,
        isHighlighted: Boolean,
        isCompact: Boolean,
        modifier: Modifier,
        isEnabled: Boolean,
        changedFlags: Int,
    ) : this(kind = 2) {
        this.teaserData = teaserData
        this.onClick = onClick
        this.onChangeSavedState = onChangeSavedState
        this.isHighlighted = isHighlighted
        this.isCompact = isCompact
        this.modifier = modifier
        this.isEnabled = isEnabled
        this.changedFlags = changedFlags
    }

    override fun invoke(current: Composer, currentComposer: Int) {
        // Bit 0 is set on the saved flags before ComposerUtils.updateChangedFlags, as in
        // TeaserActionWrapper; for example changedFlags 4 becomes 5.
        val flags = ComposerUtils.updateChangedFlags(changedFlags or 1)
        // Only the first constructor sets kind 0 and only the second sets kind 1, so the else
        // branch serves kind 2 from the third; all three targets take the same argument order.
        when (kind) {
            0 -> TeaserLayouts.StandardTeaser(flags, teaserData, onClick, onChangeSavedState, current, modifier, isHighlighted, isCompact, isEnabled)
            1 -> TeaserVariants.ListTeaser(flags, teaserData, onClick, onChangeSavedState, current, modifier, isHighlighted, isCompact, isEnabled)
            else -> TeaserVariants.GridTeaser(flags, teaserData, onClick, onChangeSavedState, current, modifier, isHighlighted, isCompact, isEnabled)
        }
    }
}
