/*
 * Holds whether full-screen mode is picture-in-picture, plus an optional view or composable to
 * show.
 */
package ads.compose

import android.view.View
import androidx.compose.runtime.Composable

data class FullScreenMode(
    val pip: Boolean,
    val fullScreenView: View? = null,
    val fullScreenContent: (@Composable () -> Unit)? = null
)
