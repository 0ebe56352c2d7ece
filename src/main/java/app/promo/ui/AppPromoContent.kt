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
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import app.nav3.NavigationActions
import app.screens2.AppPromoScreen

/**
 * The app promo page: the promo url of this screen's back stack entry in a web view, under a back
 * button that leaves the screen.
 */
@Composable
fun AppPromoContent(navigationActions: NavigationActions, modifier: Modifier?) {
    // Inside the nav host the view model store owner is this screen's back stack entry.
    val entry = LocalViewModelStoreOwner.current as? NavBackStackEntry
    val url = AppPromoScreen.argsFrom(entry?.arguments).url
    Column(modifier ?: Modifier) {
        IconButton(onClick = { navigationActions.navController.popBackStack() }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
        AndroidView(factory = { WebView(it).apply { loadUrl(url) } }, modifier = Modifier.fillMaxSize())
    }
}
