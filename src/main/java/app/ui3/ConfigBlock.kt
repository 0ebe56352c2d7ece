package app.ui3

import app.ui2.ActionHandler
import app.feed.AnalyticsLambda
import android.os.Bundle
import androidx.navigation.NavArgumentBuilder
import app.connectivity.ErrorEvent
import facsimile.download.reportResponseTime
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpRequestRetryConfig
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.request.header
import okhttp3.OkHttpClient
import app.solratix.WebViewStateBase
import app.web.WebContent
import io.ktor.client.plugins.HttpRetryModifyRequestContext
import io.ktor.client.plugins.HttpRetryShouldRetryContext
import io.ktor.client.request.HttpRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import java.time.Instant
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.util.AttributeKey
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
            pluginBuilder.onRequest { request, _ -> request.attributes.put(callTimeKey, Instant.now().toEpochMilli()) }
            pluginBuilder.onResponse(reportResponseTime(callTimeKey) { time, url -> postReceiveHandler(time, url) })
            Unit
        }

        7 -> {
            (p1 as OkHttpConfig).config(ConfigBlock(12) as OkHttpClient.Builder.() -> Unit)
            Unit
        }

        8 -> {
            val timeoutConfig = p1 as HttpTimeoutConfig
            // 20000 ms, the same value for all three fields.
            val timeout = 20000L
            timeoutConfig.requestTimeoutMillis = timeout
            timeoutConfig.connectTimeoutMillis = timeout
            timeoutConfig.socketTimeoutMillis = timeout
            Unit
        }

        9 -> {
            val config = p1 as HttpRequestRetryConfig
            config.maxRetries = 2
            config.retryIf(-1, TeaserShapeFunction(5) as HttpRetryShouldRetryContext.(HttpRequest, HttpResponse) -> Boolean)
            config.retryOnExceptionIf(-1, TeaserShapeFunction(6) as HttpRetryShouldRetryContext.(HttpRequestBuilder, Throwable) -> Boolean)
            Unit
        }

        10 -> {
            (p1 as CallTimeConfig).postReceiveHandler = AnalyticsLambda(10)
            Unit
        }

        11 -> {
            (p1 as DefaultRequest.DefaultRequestBuilder).header("X-Identity-Header", "Example-Android-Client")
            Unit
        }

        12 -> {
            val config = p1 as OkHttpClient.Builder
            config.followRedirects(true)
            config.followSslRedirects(true)
            Unit
        }

        13 -> {
            val pluginBuilder = p1 as ClientPluginBuilder<SessionPluginConfig>
            val sessionPluginConfig = pluginBuilder.pluginConfig
            val personalizationId = sessionPluginConfig.getPersonalizationId
            val testGroupData = sessionPluginConfig.getTestGroupData
            pluginBuilder.onRequest(TestGroupHandler(personalizationId, testGroupData))
            Unit
        }

        14 -> {
            (p1 as DefaultRequest.DefaultRequestBuilder).header("X-Identity-Header", "Example-Android-Client")
            Unit
        }

        // Same 20000 ms setup as kind 8.
        15 -> {
            val timeoutConfig = p1 as HttpTimeoutConfig
            val timeout = 20000L
            timeoutConfig.requestTimeoutMillis = timeout
            timeoutConfig.connectTimeoutMillis = timeout
            timeoutConfig.socketTimeoutMillis = timeout
            Unit
        }

        16 -> {
            val config = p1 as HttpRequestRetryConfig
            config.maxRetries = 2
            config.retryIf(block = TeaserShapeFunction(7) as HttpRetryShouldRetryContext.(HttpRequest, HttpResponse) -> Boolean)
            config.retryOnExceptionIf(block = TeaserShapeFunction(8) as HttpRetryShouldRetryContext.(HttpRequestBuilder, Throwable) -> Boolean)
            config.modifyRequest(ActionHandler(3, config) as HttpRetryModifyRequestContext.(HttpRequestBuilder) -> Unit)
            config.exponentialDelay()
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
            val state = WebViewStateBase(WebContent.NavigatorOnly)
            // Missing keys or null values leave the matching state fields null.
            state.pageTitle = bundle["pagetitle"] as String?
            state.lastLoadedUrl = bundle["lastloaded"] as String?
            state.viewState = bundle["bundle"] as Bundle?
            state
        }

        26 -> false
        27 -> Unit
        28 -> Unit
        else -> Unit
    }
}
