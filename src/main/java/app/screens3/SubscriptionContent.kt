package app.screens3

import ads.compose.FormattedText
import ads.compose.TextResource
import android.webkit.WebView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import app.auth2.ErrorType
import app.auth2.rememberAuthFlow
import app.auth2.toMessageText
import app.find.InkComposeUtils
import app.navigation.destinations.findActivity
import billing.Approved
import com.ramcosta.composedestinations.result.ResultBackNavigator
import toolbar.ToolbarWithBack

/**
 * The subscription screen (`subscription.SubscriptionScreen`): its view model's title and page,
 * the latest of its messages, and its navigation events carried out by [PurchaseStarter] while the
 * screen is shown; a failed sign-in shows its message, a finished one closes the screen.
 */
@Composable
internal fun SubscriptionContent(resultBackNavigator: ResultBackNavigator<Approved?>, viewModel: SubscriptionViewModel?) {
    val model = viewModel ?: hiltViewModel<SubscriptionViewModel>()
    val context = LocalContext.current
    val authFlow = rememberAuthFlow()
    val loading = remember { mutableStateOf(false) }
    val close = { resultBackNavigator.navigateBack(false) }
    LaunchedEffect(model) {
        val activity = context.findActivity() ?: return@LaunchedEffect
        PurchaseStarter(model, activity, resultBackNavigator, authFlow, close,
            { error: ErrorType -> model.showMessage(FormattedText(error.toMessageText())) }, loading).start()
    }
    val state = model.uiState
    Column(Modifier.fillMaxSize()) {
        state.userMessages.lastOrNull()?.let { Text(it.resolve(context), Modifier.padding(16.dp)) }
        if (state.isLoading || loading.value) {
            InkComposeUtils.LoadingScreen()
        } else {
            SubscriptionScreen(state.titleText, state.subscriptionUrl, close)
        }
    }
}

/** The subscription page in a web view under the screen's title and a back button. */
@Composable
fun SubscriptionScreen(topBarTitle: TextResource, subscriptionUrl: String, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        ToolbarWithBack(topBarTitle.resolve(LocalContext.current), onBack)
        AndroidView(factory = { WebView(it).apply { loadUrl(subscriptionUrl) } }, modifier = Modifier.fillMaxSize())
    }
}
