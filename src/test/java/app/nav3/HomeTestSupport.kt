package app.nav3

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.find.RoutesState
import app.home.HomeViewModel
import app.onboarding.ConsentsStep
import app.onboarding.Welcome
import app.solratix.InkWebView
import dto2.RoutesResponse
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import java.io.File
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Routes (the stub backend's unless given), stored as the routes repository stores them: the router and the home screen's nav host read them there. */
internal fun storeRoutes(text: String = File("stubs/backend/data/api/json/v1/al/routes").readText()) {
    val routes = Json { ignoreUnknownKeys = true }.decodeFromString<RoutesResponse>(text)
    val repository = (RuntimeEnvironment.getApplication() as AlApplication).appComponent.routesRepository.get()
    val router = (RuntimeEnvironment.getApplication() as AlApplication).appComponent.router.get()
    runBlocking {
        // The router starts reading the store when the app is created, and a write made while that
        // first read runs can be missed by it: the write waits until the router has its first state.
        withTimeoutOrNull(30_000) { router.routesFlow.first { it !is RoutesState.Idle } }
        repository.prefs.putAnnotatedObject("routes", routes, typeOf<RoutesResponse>())
    }
}

/** Completes the launched activity's onboarding and waits until the home screen's nav host is up. */
internal fun AndroidComposeTestRule<*, AlMainActivity>.homeAfterOnboarding(): HomeViewModel {
    runBlocking {
        activity.onboardingOrchestrator.onStepCompleted(Welcome.INSTANCE)
        activity.onboardingOrchestrator.onStepCompleted(ConsentsStep.INSTANCE)
    }
    val home = ViewModelProvider(activity)[HomeViewModel::class.java]
    waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); home.navigatorRef.get() != null }
    return home
}

/** Launches the main activity with [intent], completes its onboarding and hands [block] the scenario and the home view model once the nav host is up. */
internal fun ComposeTestRule.homeFrom(intent: Intent, block: (ActivityScenario<AlMainActivity>, HomeViewModel) -> Unit) {
    ActivityScenario.launch<AlMainActivity>(intent).use { scenario ->
        lateinit var viewModel: HomeViewModel
        scenario.onActivity { activity ->
            viewModel = ViewModelProvider(activity)[HomeViewModel::class.java]
            runBlocking {
                activity.onboardingOrchestrator.onStepCompleted(Welcome.INSTANCE)
                activity.onboardingOrchestrator.onStepCompleted(ConsentsStep.INSTANCE)
            }
        }
        waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); viewModel.navigatorRef.get() != null }
        block(scenario, viewModel)
    }
}

/** The article web view under this view, if one is shown. */
internal fun View.webView(): InkWebView? = this as? InkWebView
    ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }
