package app.ui3

import app.ui2.ActionHandler
import app.feed.AnalyticsLambda
import android.os.Bundle
import androidx.navigation.NavArgumentBuilder
import app.connectivity.ErrorEvent
import facsimile.download.DownloadStateTransform
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.util.AttributeKey
import app.activity.lifecycle.ErrorHandlingCoroutine
import navigation.DefaultNavType
import navigation.NullableNavType
import app.savedstate.SavedStateAdapter
import session.CallTimeConfig
import session.SessionPluginConfig
import session.TestGroupHandler
import app.design.teaser.TeaserShapeFunction

/**
 * Configuration blocks for navigation arguments, HTTP client plugins and layouts, selected by [kind].
 */
class ConfigBlock(val kind: Int) : Function1<Any?, Any?> {
    /**
     * Each branch expects the argument type of the lambda that [kind] stands for, and a wrong type
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            (p1 as Int).toInt()
            p1
        }

        1 -> Unit
        2 -> {
            (p1 as NavArgumentBuilder).type = SavedStateAdapter.STRING_ADAPTER
            Unit
        }

        3 -> {
            (p1 as NavArgumentBuilder).type = DefaultNavType
            Unit
        }

        4 -> {
            val navArgument = p1 as NavArgumentBuilder
            // A nullable type is set together with nullable = true so the argument may be left out
            // or passed as null.
            navArgument.type = NullableNavType
            navArgument.nullable = true
            Unit
        }

        5 -> {
            val navArgument = p1 as NavArgumentBuilder
            navArgument.type = SavedStateAdapter.STRING_ADAPTER
            // An empty default lets the route open without this argument.
            navArgument.defaultValue = ""
            Unit
        }

        6 -> {
            val pluginBuilder = p1 as ClientPluginBuilder<CallTimeConfig>
            // The same key instance is passed to both handlers so the value stored by one can be
            // read by the other.
            val callTimeKey = AttributeKey<Long>("CallTimeKey")
            // The handler is read once here, when the plugin is installed, so later changes to the
            // config do not reach this plugin instance.
            val postReceiveHandler = pluginBuilder.pluginConfig.postReceiveHandler
            pluginBuilder.on(ce.i_2.d, ErrorHandlingCoroutine(callTimeKey, null, 7))
            pluginBuilder.on(
                ce.i_2.c,
                DownloadStateTransform(callTimeKey, postReceiveHandler, null),
            )
            Unit
        }

        7 -> {
            (p1 as Zd.c_2).a(ConfigBlock(12))
            Unit
        }

        8 -> {
            val timeoutConfig = p1 as be.c0_2
            // 20000 ms, the same value for all three fields.
            val timeout = 20000L
            // Each field is assigned only after be.c0_2.a has been given the value.
            be.c0_2.a(timeout)
            timeoutConfig.a = timeout
            be.c0_2.a(timeout)
            timeoutConfig.b = timeout
            be.c0_2.a(timeout)
            timeoutConfig.c = timeout
            Unit
        }

        9 -> {
            val config = p1 as app.net.N_2
            config.f = 2
            config.b(-1, TeaserShapeFunction(5))
            config.c(-1, TeaserShapeFunction(6))
            Unit
        }

        10 -> {
            (p1 as CallTimeConfig).postReceiveHandler = AnalyticsLambda(10)
            Unit
        }

        11 -> {
            T5.g_2.P(p1 as be.f_2, "X-Identity-Header", "Example-Android-Client")
            Unit
        }

        12 -> {
            val config = p1 as Wg.w_2
            config.g = true
            config.i = true
            Unit
        }

        13 -> {
            val pluginBuilder = p1 as ClientPluginBuilder<SessionPluginConfig>
            val sessionPluginConfig = pluginBuilder.pluginConfig
            val personalizationId = sessionPluginConfig.getPersonalizationId
            val testGroupData = sessionPluginConfig.getTestGroupData
            pluginBuilder.on(
                ce.i_2.b,
                TestGroupHandler(
                    personalizationId,
                    testGroupData,
                    null,
                ),
            )
            Unit
        }

        14 -> {
            T5.g_2.P(p1 as be.f_2, "X-Identity-Header", "Example-Android-Client")
            Unit
        }

        // Same 20000 ms setup as kind 8.
        15 -> {
            val timeoutConfig = p1 as be.c0_2
            val timeout = 20000L
            be.c0_2.a(timeout)
            timeoutConfig.a = timeout
            be.c0_2.a(timeout)
            timeoutConfig.b = timeout
            be.c0_2.a(timeout)
            timeoutConfig.c = timeout
            Unit
        }

        16 -> {
            val config = p1 as app.net.N_2
            config.f = 2
            config.a = TeaserShapeFunction(7)
            config.b = TeaserShapeFunction(8)
            config.d = ActionHandler(3, config)
            app.net.N_2.a(config)
            Unit
        }

        17 -> {
            (p1 as CallTimeConfig).postReceiveHandler = AnalyticsLambda(11)
            Unit
        }

        18 -> true

        19 -> {
            (p1 is ErrorEvent).let { isErrorEvent ->
                if (isErrorEvent) {
                    // An ErrorEvent gives a zero delay, and any other event gives 1000 ms.
                    0L
                } else {
                    1000L
                }
            }
        }

        20 -> {
            (p1 as Boolean).javaClass
            Unit
        }

        21 -> Unit

        22 -> {
            val navArgument = p1 as NavArgumentBuilder
            navArgument.type = SavedStateAdapter.STRING_ADAPTER
            navArgument.nullable = true
            navArgument.defaultValue = null
            Unit
        }

        // Kinds 22, 23 and 24 configure identical optional string arguments that default to null.
        23 -> {
            val navArgument = p1 as NavArgumentBuilder
            navArgument.type = SavedStateAdapter.STRING_ADAPTER
            navArgument.nullable = true
            navArgument.defaultValue = null
            Unit
        }

        24 -> {
            val navArgument = p1 as NavArgumentBuilder
            navArgument.type = SavedStateAdapter.STRING_ADAPTER
            navArgument.nullable = true
            navArgument.defaultValue = null
            Unit
        }

        25 -> {
            val bundle = p1 as Map<String, Any?>
            val state = o5.C_2(o5.f_2.a)
            // Missing keys or null values leave the matching state fields null.
            state.d.value = bundle["pagetitle"] as String?
            state.a.value = bundle["lastloaded"] as String?
            state.g = bundle["bundle"] as Bundle?
            state
        }

        26 -> false
        27 -> Unit
        28 -> Unit
        else -> Unit
    }
}
