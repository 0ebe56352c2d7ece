package divider

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A hairline between the items of a list. */
@Composable
fun ItemDivider(color: Color) {
    HorizontalDivider(thickness = 1.dp, color = color)
}

/** The line above a new section of a list, in the theme's outline colour. */
@Composable
fun SectionDivider() {
    HorizontalDivider(thickness = 1.dp)
}
