/*
 * Builds the year-month picker as a composable function object: a year picker, a month grid and a
 * confirm/dismiss row stacked in a column. Selection lives in the shared selectedYear and
 * selectedMonth states; the pickers write them and the confirm action reads them only when
 * clicked. The grid shows the months list exactly as given, so it does not change when a different
 * year is picked. A nonzero mode draws a rounded dialog surface and builds a mode-0 instance with
 * the same arguments to fill it.
 */
package app.ui.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.ui.colors.backgroundColorOf
import app.ui.theme.LocalAppColors
import app.ui.util2.showActionRow
import app.ui.util2.showItemPicker
import app.ui.util2.showMonthGrid
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList

// Mode 0 lays out the picker body; any other mode wraps that body in a dialog surface.
class YearMonthPickerContent(
    private val yearMonthMap: ImmutableMap<Year, List<Month>>,
    private val style: YearMonthPickerStyle,
    private val selectedYear: MutableState<Year>,
    private val selectedMonth: MutableState<Month>,
    private val months: ImmutableList<Month>,
    private val confirmText: String,
    private val dismissText: String,
    private val enabledState: MutableState<Boolean>,
    private val onConfirm: (Year, Month) -> Unit,
    private val onDismiss: () -> Unit,
    private val mode: Int
) : Function2<Composer?, Int, Unit> {
    override fun invoke(p1: Composer?, p2: Int) {
        if (mode == 0) {
            // Only a non-null composer that reports skipping lets this group be skipped; otherwise
            // the column is rebuilt.
            if ((p2 and 3) == 2 && p1?.skipping == true) {
                p1.skipToGroupEnd()
            } else {
                // The column fills the width and paints the background color derived from the
                // current app colors, with square corners.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(backgroundColorOf(LocalAppColors.current), RectangleShape)
                ) {
                    // Reading the state here subscribes this scope, so writing a new year
                    // recomposes the column with it selected.
                    val year = selectedYear.value
                    // The year list follows the map's key iteration order and is rebuilt on every
                    // composition of this column.
                    val years = yearMonthMap.keys.toImmutableList()
                    // The remembered setter only replaces the year state; it is recreated only if
                    // either state object changes.
                    val onYearSelected = remember(selectedYear, selectedMonth) {
                        { picked: Year -> selectedYear.value = picked }
                    }
                    showItemPicker(
                        selectedYear = year,
                        items = years,
                        style = style,
                        columnCount = null,
                        onYearSelected = onYearSelected,
                        composer = p1,
                        flags = 0
                    )
                    // Read here so that a month picked in the grid recomposes it with the new
                    // highlight.
                    val month = selectedMonth.value
                    // The grid is centered horizontally, with 16 dp above it and 2 dp on the other
                    // sides.
                    val monthModifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(start = 2.dp, top = 16.dp, end = 2.dp, bottom = 2.dp)
                    val onMonthSelected = remember(selectedMonth) {
                        { picked: Month -> selectedMonth.value = picked }
                    }
                    showMonthGrid(
                        months = months,
                        style = style,
                        modifier = monthModifier,
                        selectedMonth = month,
                        onMonthSelected = onMonthSelected,
                        composer = p1,
                        flags = 0
                    )
                    // Reading enabledState here makes the action row recompose whenever the flag
                    // flips.
                    val enabled = enabledState.value
                    // The lambda reads both states at click time, not at composition. For example,
                    // if the year changes after composition and the user then confirms, onConfirm
                    // gets the newly picked year.
                    val onConfirmClick = remember(enabledState, onConfirm, selectedYear, selectedMonth) {
                        { onConfirm(selectedYear.value, selectedMonth.value) }
                    }
                    showActionRow(
                        confirmText = confirmText,
                        dismissText = dismissText,
                        style = style,
                        enabled = enabled,
                        onConfirm = onConfirmClick,
                        onDismiss = onDismiss,
                        composer = p1,
                        flags = 6
                    )
                }
            }
        } else {
            if ((p2 and 3) == 2 && p1?.skipping == true) {
                p1.skipToGroupEnd()
            } else {
                // RoundedCornerShape with an Int takes a percentage, so on a surface whose shorter
                // side is 300 dp each corner gets a 30 dp radius.
                Surface(
                    shape = RoundedCornerShape(10),
                    color = AlertDialogDefaults.containerColor,
                    tonalElevation = AlertDialogDefaults.TonalElevation
                ) {
                    // Passing 0 as the flags means (0 and 3) is 0, not 2, so the inner skip check
                    // never passes and the body is always composed. currentComposer here is the
                    // composer of the surface's content.
                    YearMonthPickerContent(
                        yearMonthMap,
                        style,
                        selectedYear,
                        selectedMonth,
                        months,
                        confirmText,
                        dismissText,
                        enabledState,
                        onConfirm,
                        onDismiss,
                        0
                    ).invoke(currentComposer, 0)
                }
            }
        }
    }
}
