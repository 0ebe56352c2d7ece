package icon

import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.brand.InkIcon

/** One of the app's icons, described by its content-description string and drawn in [tint]. */
@Composable
fun CoreIcon(icon: InkIcon, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) {
    Icon(painterResource(icon.iconResource), stringResource(icon.contentDescriptionResource), modifier, tint)
}
