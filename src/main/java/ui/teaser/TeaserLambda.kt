/*
 * Stores the arguments of a TeaserLabel or SpeedSelector call and repeats that call with the
 * composer given to invoke. Each constructor sets kind and puts its arguments into shared untyped
 * fields, content and handler. invoke casts these back to the types that the chosen constructor
 * accepted.
 */
package ui.teaser

import K0.TextStyle
import Se.SpeedSelector
import V.Composer2
import V.ComposerUtils
import app.ui.util.TeaserLabel
import h0.Modifier2
import q0.ImagePlaceholder

/**
 * Restart callback for the teaser label (kind 0) and the speed selector (kind 1).
 */
class TeaserLambda : Function2<Composer2, Int, Unit> {

    /**
     * Set only by the constructor: 0 for the overload that takes an image URL and 1 for the
     * overload that takes a text style. invoke sends every value other than 0 to SpeedSelector.
     */
    private val kind: Int
    private val size: Float
    /**
     * Holds a String when kind is 0 and a TextStyle when kind is 1. handler likewise holds an
     * ImagePlaceholder or a Function1.
     */
    private val content: Any
    private val enabled: Boolean
    private val modifier: Modifier2
    private val handler: Any
    private val changed: Int
    private val flags: Int

    constructor(
        imageUrl: String,
        size: Float,
        enabled: Boolean,
        modifier: Modifier2,
        handler: ImagePlaceholder,
        changed: Int,
        flags: Int
    ) {
        kind = 0
        this.size = size
        this.content = imageUrl
        this.enabled = enabled
        this.modifier = modifier
        this.handler = handler
        this.changed = changed
        this.flags = flags
    }

    constructor(
        size: Float,
        textStyle: TextStyle,
        enabled: Boolean,
        modifier: Modifier2,
        handler: Function1<*, *>,
        changed: Int,
        flags: Int
    ) {
        kind = 1
        this.size = size
        this.content = textStyle
        this.enabled = enabled
        this.modifier = modifier
        this.handler = handler
        this.changed = changed
        this.flags = flags
    }

    override operator fun invoke(other: Composer2, unused: Int) {
        when (kind) {
            0 -> {
                val composer = other
                // Both branches OR changed with 1 before updateChangedFlags, so the repeated call
                // always has bit 0 set. flags is passed on as it was stored.
                val updatedFlags = ComposerUtils.updateChangedFlags(changed or 1)
                TeaserLabel(
                    content as String, size, enabled, modifier, handler as ImagePlaceholder,
                    composer, updatedFlags, flags
                )
            }
            else -> {
                val composer = other
                val updatedFlags = ComposerUtils.updateChangedFlags(changed or 1)
                SpeedSelector(
                    size, content as TextStyle, enabled, modifier, handler as Function1<*, *>,
                    composer, updatedFlags, flags
                )
            }
        }
    }
}
