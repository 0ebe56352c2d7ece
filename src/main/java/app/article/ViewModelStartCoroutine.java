/*
 * Coroutine body that runs in a given scope and checks the view model's state once. If the swipe
 * feature promo is to be shown, it launches a NavigationActionsCoroutine for the captured action
 * in that same scope. create stores the scope on a fresh instance, and invoke runs the body and
 * returns Unit.
 */
package app.article;

import app.coroutines.CoroutineBuilders;
import app.nav3.NavigationActions;
import app.util.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Launches a {@link NavigationActionsCoroutine} in the given scope when the view model shows the
 * swipe feature promo.
 */
public final class ViewModelStartCoroutine extends SuspendLambda implements Function2 {
    public Object scope;
    public final ArticleViewModel viewModel;
    public final NavigationActions action;

    public ViewModelStartCoroutine(ArticleViewModel viewModel, NavigationActions action, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.action = action;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ViewModelStartCoroutine coroutine = new ViewModelStartCoroutine(viewModel, action, continuation);
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object object1, Object object2) {
        ViewModelStartCoroutine coroutine = (ViewModelStartCoroutine) create((CoroutineScope) object1, (Continuation) object2);
        Unit unit = Unit.INSTANCE;
        // The body's own return value is dropped; the body always returns Unit without suspending,
        // so nothing is lost here.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) this.scope;
        if (viewModel.getState().getShowSwipeFeaturePromo()) {
            // launch does not wait: this body returns right after starting the child, and a false
            // promo flag starts nothing.
            CoroutineBuilders.launch(scope, null, null, new NavigationActionsCoroutine(action, null), 3);
        }
        return Unit.INSTANCE;
    }
}
