package settings

import androidx.compose.runtime.Composable
import app.nav3.NavigationActions
import app.settings.FontsScaleScreen
import com.ramcosta.composedestinations.navigation.require
import app.navigation3.NoArgsDestination
import com.ramcosta.composedestinations.scope.DestinationScope

/**
 * The text-size screen (`fonts_scale_screen`, opened from the settings and the article menu).
 */
object FontsScaleSelectionScreen : NoArgsDestination("fonts_scale_screen") {
    @Composable
    override fun DestinationScope<Unit>.Content() {
        FontsScaleScreen(buildDependencies().require<NavigationActions>())
    }
}
