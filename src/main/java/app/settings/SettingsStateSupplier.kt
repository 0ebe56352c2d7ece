/*
 * Makes a fresh state for a font settings field. Arg 0 gives a Boolean that is true when scale is
 * null, and any other arg gives the scale itself.
 */
package app.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.facsimile.FontsSettings

class SettingsStateSupplier(
    private val settings: FontsSettings,
    private val arg: Int,
) : () -> MutableState<*> {
    override fun invoke(): MutableState<*> =
        when (arg) {
            0 ->
                mutableStateOf(
                    settings.scale == null,
                )
            1 -> {
                mutableStateOf(settings.scale)
            }
            else -> {
                mutableStateOf(settings.scale)
            }
        }
}
