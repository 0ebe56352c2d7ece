package app.promo.ui

import android.webkit.WebView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import app.nav3.NavigationActions
import app.promo.AppPromoViewModel

/**
 * The app promo page: the promo url of this screen's view model (on its back stack entry's
 * arguments) in a web view, under a back button that leaves the screen.
 */
@Composable
fun AppPromoContent(navigationActions: NavigationActions, modifier: Modifier?) {
    val url = hiltViewModel<AppPromoViewModel>().url
    Column(modifier ?: Modifier) {
        IconButton(onClick = { navigationActions.navController.popBackStack() }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
        AndroidView(factory = { WebView(it).apply { loadUrl(url) } }, modifier = Modifier.fillMaxSize())
    }
}
