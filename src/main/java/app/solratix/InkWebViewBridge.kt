package app.solratix

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.events.CoverAdLoadEvent
import app.events.CoverAdLoadSerializer
import app.events.EditConsents
import app.events.GetSessionTokenSerializer
import app.events.GetUserLocation
import app.events.GetUserLocationSerializer
import app.events.InitialDataRequest
import app.events.JsBridgeEvent
import app.events.MediaPlayerMetadataEvent
import app.events.MediaPlayerMetadataSerializer
import app.events.MessageEvent
import app.events.MessageEventSerializer
import app.events.PlayerEvent
import app.events.RequestSession
import app.events.StartLoginEvent
import app.events.StartRegistrationEvent
import logging.LogTag
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.serializerOrNull
import kotlin.coroutines.resume

class InkWebViewBridge(private val scope: CoroutineScope) {

    var userAgent: String? = null

    val events = MutableSharedFlow<PlayerEvent>()
    val eventChannel = Channel<PlayerEvent>(Channel.BUFFERED)

    /**
     * Unknown JSON keys are ignored so extra fields from the page do not fail parsing. The page's
     * events that aren't JsBridgeEvents (its requests, login, registration, messages, media
     * metadata and its cover ad's load) decode under their serial names; every other name goes to JsBridgeEvent's own
     * serializer. An outgoing event writes through its own class's serializer.
     */
    val json by lazy {
        Json {
            ignoreUnknownKeys = true
            serializersModule = SerializersModule {
                polymorphic(PlayerEvent::class) {
                    subclass(RequestSession::class, GetSessionTokenSerializer)
                    subclass(GetUserLocation::class, GetUserLocationSerializer)
                    subclass(EditConsents::class, EditConsents.INSTANCE.serializer() as KSerializer<EditConsents>)
                    subclass(InitialDataRequest::class, InitialDataRequest.INSTANCE.serializer() as KSerializer<InitialDataRequest>)
                    subclass(StartLoginEvent::class, StartLoginEvent.INSTANCE.serializer() as KSerializer<StartLoginEvent>)
                    subclass(StartRegistrationEvent::class, StartRegistrationEvent.INSTANCE.serializer() as KSerializer<StartRegistrationEvent>)
                    subclass(MessageEvent::class, MessageEventSerializer)
                    subclass(MediaPlayerMetadataEvent::class, MediaPlayerMetadataSerializer)
                    subclass(CoverAdLoadEvent::class, CoverAdLoadSerializer)
                    defaultDeserializer { JsBridgeEvent.serializer() }
                }
                polymorphicDefaultSerializer(PlayerEvent::class) { event -> serializerOrNull(event.javaClass) }
            }
        }
    }

    /**
     * Errors from launched emit coroutines are swallowed and never reach the scope.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    // Returns the last received result, or null when none arrived before the timeout
    suspend fun waitPageReady(webView: WebView, message: String, timeoutMillis: Long): Any? {
        var result: Any? = null
        // On timeout the pending evaluation is abandoned and the null default is returned.
        withTimeoutOrNull(timeoutMillis) {
            result = suspendCancellableCoroutine<String?> { continuation ->
                webView.evaluateJavascript(message) { value -> continuation.resume(value) }
            }
        }
        return result
    }

    suspend fun captureUserAgent(webView: WebView) {
        withContext(Dispatchers.Main) {
            // Reading the settings and attaching the bridge touch the web view, so both run on the main thread.
            userAgent = webView.settings.userAgentString
            webView.attachBridge(this@InkWebViewBridge)
        }
    }

    fun emitEvent(event: PlayerEvent) {
        scope.launch(exceptionHandler) {
            emitEventCoroutine(eventChannel, event)
        }
    }

    /**
     * Called by page script, typically off the main thread, so dispatching is handed to the scope.
     */
    @JavascriptInterface
    fun webToNative(event: String) {
        LogTag.d("InkWebView", "[$this] webToNative message received, subscriptions: ${events.subscriptionCount.value}")
        LogTag.d("InkWebView", "WebToNativeEvent: $event")

        // Malformed events are logged and dropped; they never throw back into the page.
        runCatching {
            // Parse the raw event data into the static type
            // Through the JSON tree: JsBridgeEvent's serializer then reads the same discriminator.
            json.decodeFromJsonElement(PolymorphicSerializer(PlayerEvent::class), json.parseToJsonElement(event))
        }.onSuccess { parsed ->
            scope.launch(exceptionHandler) {
                dispatchEventCoroutine(events, parsed)
            }
        }.onFailure { t ->
            LogTag.e("InkWebView", "Error handling incoming event ${t.message}")
        }
    }
}
