/*
 * Draws a Material 3 top app bar with a plain text title and a leading back button; it keeps no
 * state and leaves navigation to the caller's onBack.
 */
package toolbar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

/** A screen's top bar: its [title] and a back button that calls [onBack]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ToolbarWithBack(title: String, onBack: () -> Unit) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                // The auto-mirrored arrow flips in right-to-left layouts; with a null description,
                // the icon gives the button no spoken label.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
    )
}
