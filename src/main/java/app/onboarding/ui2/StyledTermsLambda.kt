/*
 * Re-invokes one of two terms composables with the same captured style, callbacks and modifier:
 * StyledTerms for case index 0 and StyledTermsPreview for any other index. The flags passed on are
 * the stored changedFlags with bit 0 set, run through updateChangedFlags, so a stored 0 is passed
 * in as 1.
 */
package app.onboarding.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui.style.WelcomeScreenStyle

class StyledTermsLambda(
    private val style: WelcomeScreenStyle,
    private val onOpenTermsAndConditions: () -> Unit,
    private val onCompleted: () -> Unit,
    private val modifier: Modifier,
    private val changedFlags: Int,
    private val caseIndex: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) {
        val composer = p1
        val flags = updateChangedFlags(changedFlags or 1)
        // Any nonzero index, not only 1, selects the preview.
        if (caseIndex != 0) {
            StyledTermsPreview(
                style = style,
                onOpenTermsAndConditions = onOpenTermsAndConditions,
                onCompleted = onCompleted,
                modifier = modifier,
                composer = composer,
                changed = flags,
            )
        } else {
            StyledTerms(
                style = style,
                onOpenTermsAndConditions = onOpenTermsAndConditions,
                onCompleted = onCompleted,
                modifier = modifier,
                composer = composer,
                changed = flags,
            )
        }
    }
}
