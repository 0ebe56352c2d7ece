/*
 * showRangeDialog owns the picker's state: the chosen year and month live in remembered mutable
 * states seeded from the caller's preselection, and the three child composables only read them and
 * write back through callbacks. showPagedSelector pages through the map's years, showItemPicker
 * lays out the shown year's months in a three-column grid, and showActionRow holds the dismiss and
 * confirm buttons. Each selection change recomposes the dialog, which derives the month list and
 * the confirm button's enabled state again. Only the Aluemedia brand is styled; any other brand
 * throws.
 */
package app.ui.util2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.brand.AluemediaNewspaper
import app.errors.UnsupportedBrandException
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalAppTheme
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography
import app.ui.layout.Month2 as Month
import app.ui.layout.Year
import app.ui.layout.YearMonthPickerStyle
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList

// The month picker (split off ComposeUtilsKt.kt): a dialog of the given years, paged, and the
// months of the shown year; its confirm hands on the year and month picked.

@Composable
fun ColumnScope.showActionRow(start: String, titleText: String, style: YearMonthPickerStyle, addDivider: Boolean, onSelectAsStart: () -> Unit, onClear: () -> Unit) {
    // The receiver is ColumnScope so the row can align itself to the column's end, putting the
    // buttons at the right under the month grid.
    Box(
        modifier = Modifier
            .align(Alignment.End)
            .padding(bottom = 8.dp),
    ) {
        Row {
            TextButton(
                onClick = onClear,
                modifier = Modifier,
            ) {
                Text(titleText, style = style.buttonTextStyle)
            }

            // The confirming button is dimmed while it is disabled
            TextButton(
                onClick = onSelectAsStart,
                modifier = Modifier
                    .alpha(if (addDivider) 1.0f else 0.5f),
                enabled = addDivider,
            ) {
                Text(start, style = style.buttonTextStyle)
            }
        }
    }
}

/**
 * A tap reports the month through onSelectedItem; the dialog's month state holds the choice, not
 * this grid.
 */
@Composable
fun showItemPicker(items: ImmutableList<Month>, style: YearMonthPickerStyle, modifier: Modifier, selected: Month?, onSelectedItem: (Month) -> Unit) {
    val selectedItemIndex = remember(items, selected) {
        mutableIntStateOf(if (selected == null) -1 else items.indexOfFirst { it == selected })
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier.padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        itemsIndexed(items) { index, item ->
            TextButton(onClick = {
                selectedItemIndex.intValue = index
                onSelectedItem(item)
            }) {
                Text(item.text, style = style.chipTextStyle)
            }
        }
    }
}

/**
 * Confirm calls content with the chosen year and month; both the dismiss button and a dialog
 * dismiss request call onDismiss.
 */
@Composable
fun showRangeDialog(confirmText: String, dismissText: String, ranges: ImmutableMap<Year, ImmutableList<Month>>, selectedYear: Year?, selectedMonth: Month?, content: (Year, Month) -> Unit, onDismiss: () -> Unit) {
    // The early return also keeps ranges.keys.last() below from running on an empty map; onDismiss
    // is called on every composition while the map stays empty.
    if (ranges.isEmpty()) {
        onDismiss.invoke()
        return
    }

    // The style is built from the Aluemedia palette and type roles in the theme's locals, and the
    // casts expect AppTheme to have provided those for this brand; any other brand type throws
    // with its code.
    val uiConfigurationStyle = when (val type = LocalAppTheme.current.type) {
        is AluemediaNewspaper -> {
            val colors = LocalInkColors.current as InkColors.AluemediaColors
            val typography = LocalInkTypography.current as InkTypography.AluemediaTypography
            YearMonthPickerStyle(
                typography.headline.copy(color = colors.textPrimaryDark),
                typography.menuItemTitle.copy(color = colors.primary),
                colors.primary,
                typography.body.copy(color = colors.textPrimary),
                colors.textPrimary,
                colors.surface,
                colors.divider,
                colors.paidTextInverse,
                colors.primary,
                colors.primary,
                colors.textSecondary,
                colors.surface,
                colors.divider,
            )
        }

        else -> throw UnsupportedBrandException(type.code)
    }

    // Keyed on selectedYear, so a new preselection from the caller replaces the year the user
    // paged to.
    val selectedYearState = remember(selectedYear) { mutableStateOf(selectedYear) }
    // The preselected month is kept only while the preselected year is shown
    val selectedMonthState = remember(ranges, selectedYearState.value, selectedMonth, selectedYear) {
        // Because the shown year is a key, paging to another year rebuilds this state: the month
        // clears to null, and paging back to the preselected year restores the preselection,
        // dropping a month the user tapped.
        val currentYear = selectedYearState.value
        mutableStateOf(
            if (currentYear != null && selectedMonth != null && selectedYear == currentYear) {
                // A preselected month missing from that year's list falls back to the year's first
                // month.
                ranges[currentYear]?.firstOrNull { it == selectedMonth } ?: ranges[currentYear]?.first()
            } else {
                null
            }
        )
    }
    // With no year chosen, the grid shows the last year's months, the same year the header starts
    // on; a year missing from the map gives no months.
    val months = remember(selectedYearState.value, ranges) {
        (ranges[selectedYearState.value ?: ranges.keys.last()] ?: emptyList()).toImmutableList()
    }
    // Rebuilt whenever either choice changes, so confirm turns on only once both a year and a
    // month are set; tapping a month while no year is chosen leaves it off.
    val confirmEnabled = remember(selectedMonthState.value, selectedYearState.value) {
        mutableStateOf(selectedMonthState.value != null && selectedYearState.value != null)
    }

    Dialog(onDismissRequest = onDismiss) {
        Column(Modifier.background(uiConfigurationStyle.chipDefaultBackgroundColor)) {
            showPagedSelector(
                selectedItem = selectedYearState.value,
                items = ranges.keys.toImmutableList(),
                style = uiConfigurationStyle,
                onSelectedItem = { selectedYearState.value = it },
            )
            showItemPicker(
                items = months,
                style = uiConfigurationStyle,
                modifier = Modifier,
                selected = selectedMonthState.value,
                onSelectedItem = { selectedMonthState.value = it },
            )
            // The !! in the confirm callback relies on confirmEnabled, which enables the button
            // only when both states are non-null.
            showActionRow(
                start = confirmText,
                titleText = dismissText,
                style = uiConfigurationStyle,
                addDivider = confirmEnabled.value,
                onSelectAsStart = { content(selectedYearState.value!!, selectedMonthState.value!!) },
                onClear = onDismiss,
            )
        }
    }
}

@Composable
fun showPagedSelector(
    selectedItem: Year?,
    items: ImmutableList<Year>,
    style: YearMonthPickerStyle,
    modifier: Modifier = Modifier,
    onSelectedItem: (Year) -> Unit,
) {
    // Keyed only on items, so the index starts at the preselected year's position, or the last
    // year when none is given, then follows only the arrows. Example: years [2022, 2023, 2024]
    // with none preselected start at index 2, with the right arrow disabled.
    val currentIndex = remember(items) { mutableIntStateOf(if (selectedItem != null) items.indexOf(selectedItem) else items.lastIndex) }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 45.dp)
            .background(style.headerBackgroundColor)
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // Returning before the header text keeps items[currentIndex] from being read on an empty
        // list, where the index would be -1.
        if (items.isEmpty()) {
            return@Row
        }

        // The enabled checks keep the index within 0..lastIndex, so each arrow moves one step and
        // reports the newly shown year; from index 2 the left arrow moves to 1 and reports 2023.
        IconButton(
            onClick = {
                currentIndex.intValue -= 1
                onSelectedItem(items[currentIndex.intValue])
            },
            modifier = Modifier
                .size(32.dp)
                .align(Alignment.CenterVertically),
            enabled = currentIndex.intValue > 0,
        ) {
            Icon(Icons.Default.KeyboardArrowLeft, contentDescription = null, tint = style.headerTextStyle.color)
        }

        Text(items[currentIndex.intValue].text, modifier = Modifier.align(Alignment.CenterVertically), style = style.headerTextStyle)

        IconButton(
            onClick = {
                currentIndex.intValue += 1
                onSelectedItem(items[currentIndex.intValue])
            },
            modifier = Modifier
                .size(32.dp)
                .align(Alignment.CenterVertically),
            enabled = currentIndex.intValue < items.lastIndex,
        ) {
            Icon(Icons.Default.KeyboardArrowRight, contentDescription = null, tint = style.headerTextStyle.color)
        }
    }
}
