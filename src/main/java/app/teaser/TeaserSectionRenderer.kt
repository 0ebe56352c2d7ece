/*
 * Stores the arguments of one teaser card call so the Compose runtime can replay it with a new
 * Composer, and invoke picks which of six card composables receives them. Every branch passes the
 * same five values plus the composer and adjusted flags, so kind alone decides the layout. The
 * file-level suppression turns off Kotlin's visibility errors for this file, letting it reference
 * declarations that would otherwise be hidden.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.teaser

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.design.teaser.LogoLabelProvider
import app.design.teaser.TeaserData

// Recomposition body of a teaser card; kind selects the card layout.
class TeaserSectionRenderer(
    teaserData: TeaserData,
    val onClick: () -> Unit,
    val onChangeSavedState: () -> Unit,
    val modifier: Modifier,
    val selected: Boolean,
    val changedFlags: Int,
    val kind: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * The constructor accepts a TeaserData but keeps it typed as LogoLabelProvider, so each branch
     * casts it back; the cast cannot fail because this val only ever holds the constructor
     * argument.
     */
    val teaserData: LogoLabelProvider = teaserData

    /**
     * changed is not read; each branch passes changedFlags with the lowest bit forced on, so 0
     * becomes 1 and 5 stays 5.
     */
    override operator fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Values 0 to 4 pick the five named layouts; anything else, including negatives, falls
        // through to TeaserCardLarge.
        when (kind) {
            0 -> {
                TeaserCard(
                    teaserData = teaserData as TeaserData,
                    onClick = onClick,
                    onChangeSavedState = onChangeSavedState,
                    modifier = modifier,
                    selected = selected,
                    composer = composer,
                    updateChangedFlags(changedFlags or 1),
                )
            }
            1 -> {
                TeaserCardWide(
                    teaserData = teaserData as TeaserData,
                    onClick = onClick,
                    onChangeSavedState = onChangeSavedState,
                    modifier = modifier,
                    selected = selected,
                    composer = composer,
                    updateChangedFlags(changedFlags or 1),
                )
            }
            2 -> {
                TeaserCardNarrow(
                    teaserData = teaserData as TeaserData,
                    onClick = onClick,
                    onChangeSavedState = onChangeSavedState,
                    modifier = modifier,
                    selected = selected,
                    composer = composer,
                    updateChangedFlags(changedFlags or 1),
                )
            }
            3 -> {
                TeaserCardPlain(
                    teaserData = teaserData as TeaserData,
                    onClick = onClick,
                    onChangeSavedState = onChangeSavedState,
                    modifier = modifier,
                    selected = selected,
                    composer = composer,
                    updateChangedFlags(changedFlags or 1),
                )
            }
            4 -> {
                TeaserCardSmall(
                    teaserData = teaserData as TeaserData,
                    onClick = onClick,
                    onChangeSavedState = onChangeSavedState,
                    modifier = modifier,
                    selected = selected,
                    composer = composer,
                    updateChangedFlags(changedFlags or 1),
                )
            }
            else -> {
                // Default layout, so an unexpected kind still renders a card instead of failing.
                TeaserCardLarge(
                    teaserData = teaserData as TeaserData,
                    onClick = onClick,
                    onChangeSavedState = onChangeSavedState,
                    modifier = modifier,
                    selected = selected,
                    composer = composer,
                    updateChangedFlags(changedFlags or 1),
                )
            }
        }
    }
}
