/*
 * Shows the scale settings card as a composable that takes an animation scope and a density. The
 * scope is not used. The density is given to the card as LocalDensity, so its dp and sp sizes
 * follow that density.
 */
package app.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density

class AnimatedScaleContent(
    private val backgroundColor: Color,
    private val titleStyle: TextStyle,
    private val descriptionStyle: TextStyle,
) : @Composable (AnimatedContentScope, Density) -> Unit {
    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        p2: Density,
    ) {
        // The card is a ScaleSettingsContent built from this class's three fields and run as the
        // provider's content.
        CompositionLocalProvider(
            LocalDensity provides p2,
            content = ScaleSettingsContent(
                backgroundColor = backgroundColor,
                titleStyle = titleStyle,
                descriptionStyle = descriptionStyle,
            ),
        )
    }
}
