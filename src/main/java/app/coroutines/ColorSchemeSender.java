/*
 * Coroutine body that sends a color-scheme event and then a supported-methods event through an
 * InkWebViewBridge. invoke makes a fresh copy bound to the given continuation through create and
 * runs it at once. invokeSuspend finishes in one step with no suspension point and returns Unit.
 * Nothing is sent while the web view state has no URL.
 */
package app.coroutines;

import core.Unit;

import collections.ListUtils2;

import app.solratix.InkWebViewBridge;
import app.solratix.WebViewState;

import app.events.SupportedMethodsEvent;
import app.events.ColorScheme;
import app.events.ColorSchemeEvent;

import functions.Function2;

import continuations.ContinuationImpl;

import app.util.ResultUtils;

import scope.CoroutineScope;

import kotlin.coroutines.Continuation;

public final class ColorSchemeSender extends ContinuationImpl implements Function2 {
    public final InkWebViewBridge messageChannel;
    /**
     * True selects ColorScheme.Dark and false selects ColorScheme.Light when the event is built.
     */
    public final boolean tokenSource;
    public final WebViewState value;

    public ColorSchemeSender(WebViewState webViewState, InkWebViewBridge inkWebViewBridge, boolean darkMode, Continuation continuation) {
        super(2, continuation);
        this.value = webViewState;
        this.messageChannel = inkWebViewBridge;
        this.tokenSource = darkMode;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is ignored; the copy keeps the same state, bridge and flag.
        return new ColorSchemeSender(this.value, this.messageChannel, this.tokenSource, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ColorSchemeSender) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        String apiPath = this.value.getUrl();
        // A null or empty URL skips both events, so the body only returns Unit.
        if (apiPath != null && apiPath.length() != 0) {
            this.messageChannel.emitEvent(new ColorSchemeEvent(this.tokenSource ? ColorScheme.Dark : ColorScheme.Light));
            // Sent after the color-scheme event, with two name lists: six names in the first and
            // five in the second.
            this.messageChannel.emitEvent(new SupportedMethodsEvent(ListUtils2.listOf(new String[]{"requestUserLocationPermission", "getUserLocation", "showConsentManager", "getSessionToken", "readyToReceiveEvents", "coverAdLoad"}), ListUtils2.listOf(new String[]{"setColorScheme", "setFeatureFlags", "userLocationEvent", "sessionTokenEvent", "deviceUserDataEvent"})));
        }
        return Unit.INSTANCE;
    }
}
