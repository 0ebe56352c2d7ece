/*
 * Bundles an icon with optional tint, test tag and click callback.
 */
package app.icon

import androidx.compose.ui.graphics.Color
import app.brand.InkIcon

data class NavigationIcon(
    val icon: InkIcon,
    val tint: Color? = null,
    val testTag: String = "",
    val onClick: () -> Unit,
)
