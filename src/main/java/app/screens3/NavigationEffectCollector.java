/*
 * Collects navigation events from a flow and turns each one into a UI action. emit first updates
 * the loading flag, then dispatches on the event type: a finish event navigates back through the
 * result navigator, back runs the login flow, close starts the auth flow, a funnel event starts
 * authorization with its URL and params, and a payments confirmation starts a purchase on the
 * activity. Any other event only affects the loading flag.
 */
package app.screens3;

import android.app.Activity;
import androidx.compose.runtime.MutableState;
import app.auth2.AuthFlow;
import app.auth2.AuthFlowKt;
import com.ramcosta.composedestinations.result.ResultBackNavigator;
import java.util.Map;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.FlowCollector;

public final class NavigationEffectCollector implements FlowCollector {
    public final Activity $activity;
    public final AuthFlow $authFlow;
    public final Function0 $closeScreen;
    public final Function1 $handleDeepLink;
    public final MutableState $loading;
    public final ResultBackNavigator $snackbarHostState;
    public final SubscriptionViewModel $subscriptionViewModel;

    public NavigationEffectCollector(Activity $activity, SubscriptionViewModel $subscriptionViewModel, ResultBackNavigator $snackbarHostState, AuthFlow $authFlow, Function0 $closeScreen, Function1 $handleDeepLink, MutableState $loading) {
        this.$activity = $activity;
        this.$subscriptionViewModel = $subscriptionViewModel;
        this.$snackbarHostState = $snackbarHostState;
        this.$authFlow = $authFlow;
        this.$closeScreen = $closeScreen;
        this.$handleDeepLink = $handleDeepLink;
        this.$loading = $loading;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        NavigationEvent event = (NavigationEvent) obj;
        // Loading only ever turns on here: it stays true once set and becomes true on a
        // NavigationIdleEvent; for example, false plus an idle event gives true, while false plus
        // a finish event stays false.
        this.$loading.setValue(Boolean.valueOf(((Boolean) this.$loading.getValue()).booleanValue() || (event instanceof NavigationIdleEvent)));
        if (event instanceof NavigationFinishEvent) {
            this.$snackbarHostState.navigateBack(false);
        } else if (event instanceof NavigationBackEvent) {
            // The same closeScreen and handleDeepLink callbacks go to each auth call in this
            // chain.
            AuthFlowKt.login(this.$authFlow, this.$closeScreen, this.$handleDeepLink);
        } else if (event instanceof NavigationCloseEvent) {
            this.$authFlow.startFlow(this.$closeScreen, this.$handleDeepLink);
        } else if (event instanceof ProceedToFunnel) {
            // The params value is cast to Map, so a funnel event whose params are not a Map throws
            // ClassCastException.
            this.$authFlow.startAuthorization(((ProceedToFunnel) event).getFunnelUrl(), (Map) ((ProceedToFunnel) event).getParams(), this.$closeScreen, this.$handleDeepLink);
        } else if (event instanceof AlternativePaymentsConfirmation) {
            this.$subscriptionViewModel.startPurchase(this.$activity, ((AlternativePaymentsConfirmation) event).getFunnelUrl());
        }
        // emit never suspends and returns Unit at once, so the collector moves straight on to the
        // next event.
        return Unit.INSTANCE;
    }
}
