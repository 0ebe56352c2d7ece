package app.facsimile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import fi.fenravo.ink.R

/**
 * The notice the main activity shows in place of all content when the device's OS version is
 * below the remotely configured minimum: the remote config's title and text, and a link to read
 * more when one is configured.
 */
@Composable
fun UnsupportedOsScreen(title: String?, text: String?, readMoreUrl: String?) {
    val uriHandler = LocalUriHandler.current
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, androidx.compose.ui.Alignment.CenterVertically),
    ) {
        Text(title.orEmpty(), style = MaterialTheme.typography.headlineSmall)
        Text(text.orEmpty(), style = MaterialTheme.typography.bodyLarge)
        if (readMoreUrl != null) {
            TextButton(onClick = { uriHandler.openUri(readMoreUrl) }) {
                Text(stringResource(R.string.unsupported_os_read_more))
            }
        }
    }
}
