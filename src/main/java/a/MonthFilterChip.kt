package a

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.brand.InkIcons
import app.ui.layout.Month2
import app.ui.layout.Year
import app.ui.util2.showRangeDialog
import feed.model.MonthAvailability
import fi.fenravo.ink.R
import filter.MonthFilter
import icon.CoreIcon
import java.time.Month
import java.time.format.DateTimeFormatter
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap

// The e-paper products' month filter (split off AppUtils.kt): the chip that names the picked month,
// and the month picker over a product's available months.

/**
 * The chip label is the month name followed by the year. It is recomputed only when the filter
 * or context changes.
 */
@Composable
fun MonthFilterChip(monthFilter: MonthFilter, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val text = remember(monthFilter, context) {
        monthName(monthFilter.month, context, true) + " " + monthFilter.year
    }
    AssistChip(
        onClick, { Text(text) },
        modifier.padding(16.dp).testTag("testTag:features:facsimile:product:monthFilterChip"),
        leadingIcon = { CoreIcon(InkIcons.INK_ICON_F_ALT) },
    )
}

/** A month's (1 to 12) name standing alone in the context's language ("May", "toukokuu"), capitalized when asked. */
fun monthName(month: Int, context: Context, capitalize: Boolean): String {
    val locale = context.resources.configuration.locales[0]
    val name = DateTimeFormatter.ofPattern("LLLL", locale).format(Month.of(month))
    return if (capitalize) name.replaceFirstChar { it.titlecase(locale) } else name
}

/**
 * The month picker (`showRangeDialog`) over the years of [availability] that have months, on
 * [selected]'s month, else on the last year; a pick hands on its month.
 */
@Composable
fun MonthFilterPicker(availability: List<MonthAvailability>, selected: MonthFilter?, onPick: (MonthFilter) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val ranges = remember(availability, context) {
        availability.filter { it.months.isNotEmpty() }.associate { year ->
            Year(year.year.toString(), year.year) to year.months.map { Month2(monthName(it, context, true), it) }.toImmutableList()
        }.toImmutableMap()
    }
    val year = ranges.keys.firstOrNull { it.value == selected?.year } ?: ranges.keys.lastOrNull()
    val month = ranges[year]?.firstOrNull { it.value == selected?.month }
    showRangeDialog(
        stringResource(R.string.month_picker_confirm), stringResource(R.string.month_picker_dismiss), ranges, year, month,
        { y, m -> onPick(MonthFilter(y.value, m.value)) }, onDismiss,
    )
}
