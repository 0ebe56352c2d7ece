/*
 * Runs one of many unrelated small actions against a single captured value, chosen by the integer
 * kind given at construction. Each call of invoke casts the captured value to the type that kind
 * expects and returns either a computed value or Unit. The branches include building API and
 * configuration objects, reading UI state flags, firing callbacks and events, and finishing or
 * navigating platform components. No state is kept between calls beyond the two constructor
 * values.
 */
package app.feed

import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import api.ContentApi
import api.DevSettings
import api.SectionApi
import api.TokenStore
import api.UserApi
import app.ui.shared.ActionList
import build.ReleaseBuild
import builders.ConfigBuilder
import com.appnexus.opensdk.ANMultiAdRequest
import com.google.android.gms.internal.measurement.F1_2
import com.google.crypto.tink.shaded.protobuf.o0_2
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import components.Component
import components.ComponentHolder
import config.RemoteConfigRepository
import configuration.ConfigurationState
import content.ContentRepository
import datasource.DataSource
import devtools.DevOption
import devtools.DevOptions
import devtools.DevScreenState
import events.FeedEventHandler
import feed.model.FeedEvent
import features.DynamicFeature
import features.FeatureKind
import fi.fenravo.ink.al.AlApplication
import holders.ValueHolder
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import logging.Logger
import menu.MenuItem
import module.ServiceModule
import permissions.PermissionsState
import profiles.ProfileRepository
import prompt.PromptHelper
import results.ResultSink
import scrolling.ScrollPosition
import sections.SectionRepository
import service.ServiceComponent
import service.ServiceManager
import session.SessionManager
import settings.SettingsStore
import startup.StartupViewModel
import support.HeaderScrollBehavior
import support.ModuleSupport
import toggles.ToggleItem
import tracking.ActivityState
import tracking.ActivityTracker
import users.UserRepository
import work.WorkConfiguration
import kotlin.jvm.functions.Function0

/** Runs one of several small actions, chosen by [kind], against the [captured] value. */
@OptIn(InternalSerializationApi::class)
internal class ActionLambda(
    private val kind: Int,
    private val captured: Any?,
) : Function0<Any?> {
    /**
     * Every branch either yields a value or ends in Unit. A kind paired with a captured value of
     * the wrong type fails with ClassCastException at the cast.
     */
    override fun invoke(): Any? =
        when (kind) {
            // Falls back to index 0 when pagerState or its selected item is null, so a top bar
            // without a pager reads as the first tab.
            0 -> (captured as TopBarData).pagerState?.selectedItem?.index ?: 0
            1 -> (captured as ActionList).isNotEmpty()
            // Stops the controller, then publishes a copy of the current state with only
            // dialogVisible switched off. All other state fields carry over unchanged.
            2 -> {
                val model = captured as FeedScreenModel
                model.controller.stop()
                model.mutableState.value = model.state.copy(dialogVisible = false)
                Unit
            }

            3 -> {
                val helper = captured as PromptHelper
                val context = helper.context
                // Lazily creates the shared component once, guarded by the holder class.
                val component = synchronized(o0_2::class.java) {
                    if (o0_2.b == null) {
                        // Prefers the application context so the component created once does not
                        // hold the helper's own context; uses that context only when
                        // applicationContext is null.
                        o0_2.b = ServiceComponent(ServiceModule(context.applicationContext ?: context, '\u0000'))
                    }
                    o0_2.b
                }
                // Each call asks the provider again and casts its result to ServiceManager.
                component.managerProvider.get() as ServiceManager
            }

            4 -> {
                val application = captured as AlApplication
                // Builds a fresh work configuration from a builder carrying the application's
                // worker factory and logging level 4.
                val builder = ConfigBuilder(9, false)
                builder.loggingLevel = 4
                builder.workerFactory = application.workerFactory
                builder.loggingLevel = 4
                WorkConfiguration(builder)
            }

            5 -> {
                (((captured as ValueHolder).value as ValueHolder).value as ResultSink).setResult(null)
                Unit
            }

            6 -> {
                val wrapper = captured as F1_2
                // Logs first, then starts loading the multi-ad request taken from the wrapper.
                Logger.debug("XandrWrapper", "XandrSdk init done")
                (wrapper.c as ANMultiAdRequest).load()
                Unit
            }

            7 -> {
                (captured as FeedEventHandler).onEvent(FeedEvent.Refresh)
                Unit
            }

            8 -> {
                val repository = captured as ContentRepository
                // Each invocation creates a new API object over the repository's existing client;
                // kinds 15 and 24 do the same for sections and users.
                ContentApi(repository.apiClient)
            }

            9 -> {
                val repository = captured as RemoteConfigRepository
                // Firebase returns the remote config instance tied to the repository's app rather
                // than the default app.
                FirebaseRemoteConfig.getInstance(repository.app)
            }

            10 -> (captured as X0.b_2).X()
            11 -> {
                val serializer = captured as PolymorphicSerializer<*>
                // Builds an open polymorphic descriptor under the fixed serial name, with elements
                // supplied by the builder lambda.
                val descriptor = buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKind.OPEN,
                    builder = BuilderLambda(9, serializer),
                )
                Mg.b_2(descriptor, serializer.baseClass)
            }

            12 -> {
                val toggle = captured as ToggleItem
                // Reports the opposite of the current checked value, e.g. checked true sends
                // false; the item's own checked field is not changed here.
                toggle.onCheckedChange.invoke((toggle.checked).not())
                Unit
            }

            13 -> {
                (captured as PermissionsState).launchRequest()
                Unit
            }

            14 -> {
                val descriptor = captured as Mg.h_2
                Og.b0_2.g(descriptor, descriptor.k)
            }

            15 -> {
                val repository = captured as SectionRepository
                SectionApi(repository.apiClient)
            }

            16 -> {
                // Wraps the settings store's source in a new DataSource on every call.
                DataSource((captured as SettingsStore).source)
            }

            17 -> {
                val configurationState = captured as ConfigurationState
                val activity = configurationState.activity
                // Sets result code 0 (RESULT_CANCELED) before finishing, so the caller receives a
                // cancellation.
                activity.setResult(0)
                activity.finish()
                Unit
            }

            // True while the header offset is zero or positive; an offset of -12f gives false.
            18 -> (captured as HeaderScrollBehavior).state.offset >= 0.0f
            19 -> {
                val scrollState = captured as ScrollPosition
                // False only when the content can scroll in neither direction.
                scrollState.canScrollForward || scrollState.canScrollBackward
            }

            // Seeds new Compose state with the captured string; a null value fails the non-null
            // cast.
            20 -> mutableStateOf(captured as String)
            21 -> {
                val devSettings = captured as DevSettings
                val options = DevOptions(335, devSettings.showAdDebug, devSettings.enableLogging, devSettings.showDebugMenu)
                DevScreenState(
                    options,
                    devSettings.environments.map { DevOption(it, it) },
                )
            }

            22 -> {
                val tracker = captured as ActivityTracker
                // First activity that is resumed and still alive.
                val activity = tracker.callbacks.activityStates.entries.firstNotNullOfOrNull { (reference, state) ->
                    if (state == ActivityState.Resumed) reference.get() else null
                }
                // Logs "null" and returns null when no resumed activity exists or its weak
                // reference has been cleared.
                Logger.debug("ActivityTracker", "getCurrentActivity ${activity?.localClassName}")
                activity
            }

            23 -> {
                val sessionManager = captured as SessionManager
                Logger.debug("NetworkModule", "SndpAuthHttpClient - SndpAuth - tokenStore")
                // Logs before building a token store over the session manager's token storage.
                TokenStore(sessionManager.tokenStorage(), 18)
            }

            24 -> {
                val repository = captured as UserRepository
                UserApi(repository.apiClient)
            }

            // Decides whether the startup feature check passes. Non-release builds pass, release
            // instant apps fail, and other release builds pass only if every dynamic feature
            // matches an installed module.
            25 -> {
                val viewModel = captured as StartupViewModel
                val features = DynamicFeature.values()
                val checker = viewModel.featureChecker
                val buildInfo = checker.buildInfo
                if (buildInfo.buildType is ReleaseBuild) {
                    if (checker.isInstantApp()) {
                        Logger.debug("instant app, skip dynamicfeatures check")
                        false
                    } else {
                        val result = runCatching {
                            val installedModules = ModuleSupport.installManager(checker.context).installedModules
                            // Needs every feature to match at least one module: with modules
                            // {"base", "news"} and a flavor module name of "news", the Main
                            // feature matches. An empty module set makes any false, so the check
                            // fails.
                            features.all { feature ->
                                installedModules.any { module ->
                                    Logger.debug("installed dynamic feature: $module")
                                    when (feature.kind) {
                                        FeatureKind.Main -> buildInfo.flavor.moduleName.contentEquals(module)
                                    }
                                }
                            }
                        }
                        // An error while querying installed modules is logged and then counted as
                        // a failed check through getOrDefault(false).
                        result.exceptionOrNull()?.let {
                            Logger.debug("error checking installed dynamicfeatures ${it.message}")
                        }
                        result.getOrDefault(false)
                    }
                } else {
                    Logger.debug("non release app, skip dynamicfeatures check (pass it)")
                    true
                }
            }

            26 -> {
                val repository = captured as ProfileRepository
                val apiClient = repository.apiClient
                // Gives no API when the profile repository has no client, so callers must handle
                // null.
                if (apiClient != null) {
                    UserApi(apiClient)
                } else {
                    null
                }
            }

            27 -> {
                ((captured as WebView?)?.goBack())
                Unit
            }

            // Reading value forces the lazy component to be created on first use.
            28 -> (captured as ComponentHolder).lazyComponent.value as Component
            else -> {
                ((captured as MenuItem).onClick.invoke())
                Unit
            }
        }
}
