/*
 * Holds every argument of one showRangeDialog call so the same call can be replayed through the
 * composer-and-flags function shape. Each invocation passes the stored values unchanged and takes
 * only the composer from its caller.
 */
package app.ui.layout

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.ui.util2.showRangeDialog
import kotlinx.collections.immutable.ImmutableMap

// Restarts the range dialog with the captured arguments when its scope recomposes.
class YearMonthDialogContent(
    private val confirmText: String,
    private val dismissText: String,
    private val range: ImmutableMap<Year, List<Month>>,
    private val year: Year,
    private val month: Month,
    private val onConfirm: (Year, Month) -> Unit,
    private val onDismiss: () -> Unit,
    private val changed: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(p1: Composer?, p2: Int) {
        // The incoming p2 is never read; the stored changed value, with its lowest bit set and run
        // through updateChangedFlags, is passed in its place.
        showRangeDialog(
            confirmText,
            dismissText,
            range,
            year,
            month,
            onConfirm,
            onDismiss,
            p1,
            updateChangedFlags(changed or 1)
        )
    }
}
