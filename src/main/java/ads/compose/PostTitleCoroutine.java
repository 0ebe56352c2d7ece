/*
 * Suspend lambda that takes the first UserMessage from an ItemList and shows it through
 * FeedMessages.show, with its message and optional action text resolved against the stored
 * Context. Afterwards it passes the message id to onResult. If the list is empty, nothing is shown
 * and onResult is not called. The body does not suspend.
 */
package ads.compose;

import android.content.Context;
import app.feed.compose.FeedMessages;
import app.collections.ItemList;
import app.nav3.NavigationEvents;
import app.util.ResultUtils;
import feed.model.UserMessage;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PostTitleCoroutine extends SuspendLambda implements Function2 {
    public final ItemList source;
    public final NavigationEvents host;
    public final Context context;
    public final Function1 onResult;

    /**
     * The arity 2 passed to super matches the Function2 call of invoke.
     */
    public PostTitleCoroutine(
        ItemList itemList, NavigationEvents navigationEvents, Context context, 
        Function1 function1, Continuation continuation
    ) {
        super(2, continuation);
        this.source = itemList;
        this.host = navigationEvents;
        this.context = context;
        this.onResult = function1;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies all four captured values into a new instance bound to the given continuation.
        return new PostTitleCoroutine(
                this.source, this.host, this.context, this.onResult, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PostTitleCoroutine create = (PostTitleCoroutine) create((CoroutineScope) obj,
                (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result is thrown here, before the list is read.
        ResultUtils.throwOnFailure(obj);
        // firstOrNull returns null for an empty list, which skips both the show and the callback.
        // If the first item is not a UserMessage, the cast throws.
        UserMessage userMessage = (UserMessage) CollectionsKt.firstOrNull(this.source);
        if (userMessage != null) {
            // The action text is resolved only when action is non-null; otherwise null is passed.
            // The fi.selbenix.common.b_2 object is built from 3 and the message, and it and 12 are
            // passed through unchanged.
            FeedMessages.show(this.host, userMessage.message.resolve(this.context),
                    userMessage.action != null ? userMessage.action.resolve(this.context) : null,
                    new fi.selbenix.common.b_2(3, userMessage), 12);
            // This runs only after show returns. The id is boxed as a Long for the Function1 call.
            this.onResult.invoke(new Long(userMessage.id));
        }
        return Unit.INSTANCE;
    }
}
