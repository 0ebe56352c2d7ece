/*
 * Serves as a click action that moves a shared year index and then reports the year at the new
 * index to onYearSelected. The direction comes from the constructor used: the callback-first one
 * sets mode 0, and the list-first one sets mode 1. The index state belongs to the caller, so every
 * invocation updates it and calls the callback.
 */
package app.ui.layout

import androidx.compose.runtime.MutableIntState
import kotlinx.collections.immutable.ImmutableList

// Moves the selected year one step back (mode 0) or forward (mode 1), clamped to the list.
class YearStepAction : () -> Unit {
    private val onYearSelected: (Year) -> Unit
    private val years: ImmutableList<Year>
    private val selectedYearIndex: MutableIntState
    private var mode: Int

    constructor(
        onYearSelected: (Year) -> Unit,
        years: ImmutableList<Year>,
        selectedYearIndex: MutableIntState
    ) {
        this.mode = 0
        this.onYearSelected = onYearSelected
        this.years = years
        this.selectedYearIndex = selectedYearIndex
    }

    override fun invoke() {
        when (this.mode) {
            0 -> {
                // At index 0 the index stays 0, and the callback still fires with years[0]. The
                // years list must be non-empty, because the clamped index is read right after.
                selectedYearIndex.intValue = (selectedYearIndex.intValue - 1).coerceAtLeast(0)
                onYearSelected(years[selectedYearIndex.intValue])
            }

            else -> {
                // Going forward with five years and the index at 4, the index stays at 4 and
                // years[4] is reported again.
                selectedYearIndex.intValue =
                    (selectedYearIndex.intValue + 1).coerceAtMost(years.lastIndex)
                onYearSelected(years[selectedYearIndex.intValue])
            }
        }
    }

    constructor(
        years: ImmutableList<Year>,
        onYearSelected: (Year) -> Unit,
        selectedYearIndex: MutableIntState
    ) {
        this.mode = 1
        this.years = years
        this.onYearSelected = onYearSelected
        this.selectedYearIndex = selectedYearIndex
    }

}
