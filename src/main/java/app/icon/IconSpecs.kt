/*
 * Value holder for a brand icon, its Dp size and a colour-preservation flag.
 */
package app.icon

import androidx.compose.ui.unit.Dp
import app.brand.InkIcon

data class IconSpecs(
    val brandIcon: InkIcon,
    val width: Dp,
    val height: Dp,
    val preserveIconColor: Boolean
)
