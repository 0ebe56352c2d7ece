package app.icon

import androidx.compose.ui.unit.Dp as e_2
import app.brand.InkIcon

data class IconSpecs(
    val brandIcon: InkIcon,
    val width: e_2,
    val height: e_2,
    val preserveIconColor: Boolean
)
