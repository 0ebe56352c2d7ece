/*
 * Coroutine body that sets up a web view bridge for one session. It is built with the session, the
 * bridge and a dark-mode flag; create copies these into a fresh instance and invoke starts that
 * instance with Unit. invokeSuspend never suspends: it rethrows a failed result, then, only if the
 * session token is non-empty, emits an allow list followed by the matching color scheme.
 */
package app.screens3;

import app.collections.ListUtils2;
import app.events.ColorScheme;
import app.events.ColorSchemeEvent;
import app.events.JsBridgeAllowList;
import app.solratix.InkWebViewBridge;
import app.solratix.WebViewState;
import app.results.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BridgeSetupCoroutine extends SuspendLambda implements Function2 {
    public final boolean $dark;
    public final InkWebViewBridge $inkWebViewBridge;
    public final WebViewState $session;

    public BridgeSetupCoroutine(WebViewState webViewState, InkWebViewBridge inkWebViewBridge, boolean z, Continuation continuation) {
        super(2, continuation);
        this.$session = webViewState;
        this.$inkWebViewBridge = inkWebViewBridge;
        this.$dark = z;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new BridgeSetupCoroutine(this.$session, this.$inkWebViewBridge, this.$dark, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a new instance through create, so no state carries over between runs.
        return ((BridgeSetupCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ColorScheme colorScheme;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumption value is rethrown here, before the token is read or anything is
        // sent.
        ResultUtils.throwOnFailure(obj);
        String str = this.$session.getToken();
        // The bridge is only configured once a session token exists
        if (str != null && str.length() != 0) {
            InkWebViewBridge inkWebViewBridge = this.$inkWebViewBridge;
            boolean z = this.$dark;
            // The flag maps directly: dark true sends ColorSchemeEvent(Dark), false sends
            // ColorSchemeEvent(Light).
            if (z) {
                colorScheme = ColorScheme.Dark;
            } else {
                colorScheme = ColorScheme.Light;
            }
            // Both name lists are fixed, seven names in the first and three in the second; the
            // second holds setColorScheme, the event emitted next.
            inkWebViewBridge.emitEvent(new JsBridgeAllowList(ListUtils2.listOf(new String[]{"getSessionToken", "startLogin", "startRegistration", "initialSubscriptionView", "sendAnalyticsUIEvent", "sendCDPAnalyticsEvent", "messageEvent"}), ListUtils2.listOf(new String[]{"setColorScheme", "setFeatureFlags", "sessionTokenEvent"})));
            // The color scheme is sent after the allow list, so the page accepts setColorScheme.
            inkWebViewBridge.emitEvent(new ColorSchemeEvent(colorScheme));
        }
        // Unit is returned whether or not a token was found, so a null or empty token simply skips
        // all setup.
        return Unit.INSTANCE;
    }
}
