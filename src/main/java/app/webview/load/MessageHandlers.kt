package app.webview.load

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import fi.fenravo.ink.al.HiltAlApplication

/**
 * The web bridge's message handler on the app graph's location, session and consent services;
 * none where the application has no graph.
 */
@Composable
internal fun rememberMessageHandler(): RemoteConfigSnapshot? {
    val application = LocalContext.current.applicationContext
    return remember(application) {
        (application as? HiltAlApplication)?.appComponent?.let {
            RemoteConfigSnapshot(it.locationProvider.get(), it.sessionManager.get(), it.consentsProvider.get())
        }
    }
}
