package topbar.action

import app.brand.InkIcon
import style.ButtonStyle

/**
 * Defaults to an empty testTag, unlike the other actions, so callers should set one for tests.
 */
data class BarActionIcon(
    val enabled: Boolean = true,
    override val testTag: String = "",
    override val processing: Boolean = false,
    val icon: InkIcon,
    val tintOverride: ButtonStyle? = null,
) : ActionEvent
