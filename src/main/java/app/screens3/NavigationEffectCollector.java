package app.screens3;

import android.app.Activity;
import app.auth2.AuthFlow;
import app.article.LazyDelegates;
import app.dispatch4.ValueState;
import app.helpers.UiHelpers;
import app.navigation2.NavResultHandler;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Maps each navigation event to its screen action and tracks the loading flag.
 */
public final class NavigationEffectCollector implements FlowCollector {
    public final Activity $activity;
    public final AuthFlow $authFlow;
    public final Function0 $closeScreen;
    public final Function1 $handleDeepLink;
    public final ValueState $loading;
    public final NavResultHandler $snackbarHostState;
    public final SubscriptionViewModel $subscriptionViewModel;

    public NavigationEffectCollector(Activity $activity, SubscriptionViewModel $subscriptionViewModel, NavResultHandler $snackbarHostState, AuthFlow $authFlow, Function0 $closeScreen, Function1 $handleDeepLink, ValueState $loading) {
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
        // The loading flag is sticky: once true it stays true, and an idle event also sets it.
        this.$loading.setValue(Boolean.valueOf(((Boolean) this.$loading.getValue()).booleanValue() || (event instanceof NavigationIdleEvent)));
        // Events are matched by type and only the first match runs; an unmatched type only updates
        // loading.
        if (event instanceof NavigationFinishEvent) {
            UiHelpers.handleDeepLink(this.$snackbarHostState);
        } else if (event instanceof NavigationBackEvent) {
            LazyDelegates.openAuthFlow(this.$authFlow, this.$closeScreen, this.$handleDeepLink);
        } else if (event instanceof NavigationCloseEvent) {
            this.$authFlow.startFlow(this.$closeScreen, this.$handleDeepLink);
        } else if (event instanceof ProceedToFunnel) {
            // The funnel URL and params come from the event and go straight into authorization.
            this.$authFlow.startAuthorization(((ProceedToFunnel) event).funnelUrl, ((ProceedToFunnel) event).params, this.$closeScreen, this.$handleDeepLink);
        } else if (event instanceof AlternativePaymentsConfirmation) {
            // Purchases need the activity, so this collector must not outlive it.
            this.$subscriptionViewModel.startPurchase(this.$activity, ((AlternativePaymentsConfirmation) event).funnelUrl);
        }
        return Unit.INSTANCE;
    }
}
