/*
 * Stores every argument of a MultiplePermissionsPrompt call so that the prompt can be drawn later
 * as a function of a composer and an int, passing them on unchanged except for the two flag words.
 */
package melrero

import V.q_2
import V.r_2
import h0.l_2
import kg.d_2
import permissionprompt.MultiplePermissionsPrompt
import kotlin.jvm.functions.Function2

class PermissionsPromptLambda(
    permissions: lg.a_2,
    val title: String,
    val text: String,
    val allowActionText: String,
    val iconRes: Int,
    val modifier: l_2,
    val subtitle: String?,
    val actionLabel: String?,
    val onAllow: () -> Unit,
    val onDeny: () -> Unit,
    val onDismiss: () -> Unit,
    val changedFlags: Int,
    val forceFlags: Int,
    val updateFlags: Int,
) : Function2<q_2, Int, Unit> {

    /**
     * The constructor's lg.a_2 is kept here under the type d_2 and cast back to lg.a_2 in invoke,
     * so the prompt gets the same object.
     */
    val permissions: d_2 = permissions

    /**
     * The changed argument is not read; changedFlags, with bit 0 set, and forceFlags each go
     * through r_2.b0, while updateFlags passes as is.
     */
    override fun invoke(composer: q_2, changed: Int) {
        val flags = changedFlags
        val flags1 = forceFlags
        val updatedFlags = r_2.b0(flags or 1)
        val updatedFlags1 = r_2.b0(flags1)
        MultiplePermissionsPrompt(
            permissions as lg.a_2,
            title,
            text,
            allowActionText,
            iconRes,
            modifier,
            subtitle,
            actionLabel,
            onAllow,
            onDeny,
            onDismiss,
            composer,
            updatedFlags,
            updatedFlags1,
            updateFlags,
        )
    }
}
