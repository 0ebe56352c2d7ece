/*
 * Suspend lambda that, when the web view state has a non-empty title, sends a ColorSchemeEvent
 * through the bridge: Dark if the dark flag is set, Light otherwise. It completes in one pass with
 * Unit and never suspends.
 */
package ads.compose;

import app.events.ColorScheme;
import app.events.ColorSchemeEvent;
import app.solratix.InkWebViewBridge;
import app.solratix.WebViewState;
import app.util.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StatusBarThemeCoroutine extends SuspendLambda implements Function2 {
    public final boolean dark;
    public final WebViewState titleSource;
    public final InkWebViewBridge statusBar;

    /**
     * The arity 2 in super matches the scope-and-continuation call made by invoke.
     */
    public StatusBarThemeCoroutine(
        WebViewState webViewState, InkWebViewBridge inkWebViewBridge, boolean z, 
        Continuation continuation
    ) {
        super(2, continuation);
        this.titleSource = webViewState;
        this.statusBar = inkWebViewBridge;
        this.dark = z;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a fresh instance carrying the same state, bridge and flag; the scope is
        // not stored.
        return new StatusBarThemeCoroutine(
                this.titleSource, this.statusBar, this.dark, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke creates that instance and runs its body immediately with Unit.
        StatusBarThemeCoroutine create = (StatusBarThemeCoroutine) create((CoroutineScope) obj,
                (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumption is rethrown before the title is read.
        ResultUtils.throwOnFailure(obj);
        CharSequence title = this.titleSource.getTitle();
        // A null or empty title sends nothing. For example, title "" skips the event, while title
        // "A" with dark false sends ColorScheme.Light.
        if (title != null && title.length() != 0) {
            this.statusBar.emitEvent(new ColorSchemeEvent(
                    this.dark ? ColorScheme.Dark : ColorScheme.Light));
        }
        return Unit.INSTANCE;
    }
}
