/*
 * Coroutine body that never suspends. When the state holds a non-empty web article, it sets
 * viewState to false and emits one ExtendedPlayerEvent on the bridge, carrying two fixed lists of
 * message names with the debug and enabled flags. create copies the captured state, bridge, flags
 * and viewState into a fresh instance for each invocation.
 */
package app.article;

import java.util.List;

import app.collections.ListBuilders;
import app.dispatch4.FloatState;
import app.events.ExtendedPlayerEvent;
import app.solratix.InkWebViewBridge;
import app.solratix.WebViewState;
import app.util.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Once a web article is set, clears the view state flag and sends the bridge configuration with
 * the names of the messages each side handles.
 */
public final class BridgeReadyCoroutine extends SuspendLambda implements Function2 {
    public final WebViewState state;
    public final InkWebViewBridge bridge;
    public final boolean debug;
    public final boolean enabled;
    public final FloatState viewState;

    public BridgeReadyCoroutine(WebViewState state, InkWebViewBridge bridge, boolean debug, boolean enabled, FloatState viewState, Continuation continuation) {
        this.state = state;
        this.bridge = bridge;
        this.debug = debug;
        this.enabled = enabled;
        this.viewState = viewState;
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object o, Continuation continuation) {
        return new BridgeReadyCoroutine(this.state, this.bridge, this.debug, this.enabled, this.viewState, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // invoke builds a new instance through create and runs its body directly, with Unit as the
        // resumed value.
        return ((BridgeReadyCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value is a failure result, before any state is touched.
        ResultUtils.throwOnFailure(result);
        String webArticle = state.getWebArticle();
        // A null or empty article skips everything, including the viewState reset, so nothing is
        // sent until an article is present.
        if (webArticle != null && webArticle.length() != 0) {
            viewState.setValue(Boolean.FALSE);
            // This list has seventeen names and the next has nine; they go to the constructor as
            // its fourth and fifth arguments, in that order.
            List list = ListBuilders.listOf(new String[]{"readyToReceiveEvents", "initialPageViewData", "getSessionToken",
                    "startLogin", "startRegistration", "initiateVideoMiniplayer", "initiateAudioMiniplayer",
                    "showConsentManager", "sendToEventRelay", "sendAnalyticsUIEvent", "sendCDPAnalyticsEvent",
                    "getUserLocation", "requestUserLocationPermission", "contentShareEvent", "mediaPlayerMetadata",
                    "openImageGalleryEvent", "messageEvent"});
            List list1 = ListBuilders.listOf(new String[]{"setFeatureFlags", "setSafeAreaInsets", "setColorScheme",
                    "initialMiniplayerState", "showComments", "userLocationEvent", "miniPlayerMediaEvent",
                    "deviceUserDataEvent", "sessionTokenEvent"});
            Object companion = ExtendedPlayerEvent.Companion;
            // The leading true is fixed; only debug and enabled vary, taken from the captured
            // flags.
            bridge.emitEvent(new ExtendedPlayerEvent(
                    true,
                    debug,
                    enabled,
                    list,
                    list1));
        }
        return Unit.INSTANCE;
    }
}
