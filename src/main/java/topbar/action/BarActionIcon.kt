package topbar.action

import app.brand.InkIcon
import androidx.compose.ui.graphics.Color

/**
 * Defaults to an empty testTag, unlike the other actions, so callers should set one for tests.
 */
data class BarActionIcon(
    val enabled: Boolean = true,
    override val testTag: String = "",
    override val processing: Boolean = false,
    val icon: InkIcon,
    val tintOverride: Color? = null,
) : ActionEvent {
    /** Java callers' form: [defaults] is the default-argument mask; only testTag and icon are given. */
    constructor(testTag: String, icon: InkIcon, defaults: Int) : this(testTag = testTag, icon = icon)
}
