package app.auth2

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import app.di2.AppComponent2
import app.onboarding.ui.OnboardingLambda
import app.theme2.LocalAppTheme
import dagger.hilt.android.EntryPointAccessors
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

/**
 * A screen's sign-in flow, on the graph's config, session and consents, in the theme's light or
 * dark mode. Its browser launcher is registered on the activity: AppAuth's response goes on to the
 * code exchange, a cancelled sign-in reports Canceled and any other error Failed. Leaving the
 * composition cancels the flow and drops the launcher (SessionDisposable kind 0).
 */
@Composable
fun rememberAuthFlow(): AuthFlow {
    val context = LocalContext.current
    val darkMode = LocalAppTheme.current.isDark
    val toolbarColor = MaterialTheme.colorScheme.surface.toArgb()
    val scope = rememberCoroutineScope()
    val flow = remember(darkMode) {
        val graph = EntryPointAccessors.fromApplication(context.applicationContext, AppComponent2::class.java)
        AuthFlow(
            context, graph.apiConfig.get(), graph.appVariant.get(), graph.sessionManager.get(), scope,
            toolbarColor, darkMode, graph.consentsProvider.get(), graph.coroutineDispatchers.get()
        )
    }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val response = result.data?.let { AuthorizationResponse.fromIntent(it) }
        if (response != null) {
            flow.handleAuthCode(response)
        } else {
            val error = result.data?.let { AuthorizationException.fromIntent(it) }
            val cancelled = error == null || OnboardingLambda(17).invoke(error) == true
            flow.reportState(if (cancelled) ErrorType.Canceled else ErrorType.Failed)
        }
    }
    DisposableEffect(flow, launcher) {
        flow.browserConnection = launcher
        SessionDisposable(flow, 0)
    }
    return flow
}
