/*
 * Stores the arguments of one SettingsAccountSection call and replays that call each time it is
 * invoked with a composer. Every value of kind leads to the same call with the same stored item,
 * authentication state, enabled flag and click handler.
 */
package app.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.auth2.AuthFlow
import app.settings.items.ItemModel

class ScreenContentLambda(
    private val item: ItemModel,
    private val authenticationState: AuthFlow,
    private val enabled: Boolean,
    private val onClick: (UiEvent) -> Unit,
    private val changedFlags: Int,
    private val kind: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // The low bit is forced on before the flags pass through the runtime's
                // updateChangedFlags; stored flags of 0, for example, are handed on as
                // updateChangedFlags(1).
                val flags = updateChangedFlags(changedFlags or 1)
                SettingsAccountSection(
                    item = item,
                    authenticationState = authenticationState,
                    enabled = enabled,
                    onClick = onClick,
                    composer,
                    flags
                )
            }

            else -> {
                val flags = updateChangedFlags(changedFlags or 1)
                SettingsAccountSection(
                    item = item,
                    authenticationState = authenticationState,
                    enabled = enabled,
                    onClick = onClick,
                    composer,
                    flags
                )
            }
        }
    }
}
