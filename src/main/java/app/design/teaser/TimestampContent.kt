/*
 * Stores every argument of one TeaserComponents.drawTimestampSection call and replays them when
 * the stored lambda is given a Composer. Both variant branches make the same call with the same
 * arguments, so variant does not change what is drawn.
 */
package app.design.teaser

import androidx.compose.ui.text.TextStyle
import androidx.compose.runtime.Composer
import h0.Modifier

class TimestampContent(
    val timestamp: String,
    val isSaved: Boolean?,
    val sectionTextStyle: TextStyle,
    val timestampTextStyle: TextStyle,
    val modifier: Modifier,
    val showRedOrGreenDot: Boolean,
    val isKiosk: Boolean,
    val showBlueDot: Boolean,
    val paidData: PaidData?,
    val sectionTheme: String?,
    val onRetry: (() -> Unit)?,
    val changed: Int,
    val changed1: Int,
    val defaultFlags: Int,
    val variant: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changedFlags: Int) {
        when (variant) {
            // changed gets bit 0 set before V.r_2.b0, changed1 goes through V.r_2.b0 as it is, and
            // the changedFlags argument is not used.
            0 -> TeaserComponents.drawTimestampSection(
                timestamp, isSaved, sectionTextStyle, timestampTextStyle, modifier, showRedOrGreenDot,
                isKiosk, showBlueDot, paidData, sectionTheme, onRetry, composer,
                V.r_2.b0(changed or 1), V.r_2.b0(changed1),
                defaultFlags
            )

            else -> TeaserComponents.drawTimestampSection(
                timestamp, isSaved, sectionTextStyle, timestampTextStyle, modifier, showRedOrGreenDot,
                isKiosk, showBlueDot, paidData, sectionTheme, onRetry, composer,
                V.r_2.b0(changed or 1), V.r_2.b0(changed1),
                defaultFlags
            )
        }
    }
}
