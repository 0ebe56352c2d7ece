package app.activity.lifecycle;

import app.di2.AppSettingsInitializer;
import app.util.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that returns the owner context's files directory.
 */
public final class FilesDirSuspendFunction extends SuspendLambda implements Function2 {

    public final AppSettingsInitializer owner;

    public FilesDirSuspendFunction(
            AppSettingsInitializer owner,
            Continuation completion
    ) {
        // Arity 2 matches the scope and continuation arguments of invoke.
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(
            Object value,
            Continuation completion
    ) {
        // Each call builds a fresh instance, so invocations share no coroutine state.
        return new FilesDirSuspendFunction(owner, completion);
    }

    @Override
    public final Object invoke(
            Object arg1,
            Object arg2
    ) {
        return ((FilesDirSuspendFunction) create(
                (CoroutineScope) arg1,
                (Continuation) arg2
        )).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletonsCOROUTINE_SUSPENDED =
                CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result holds a failure before the body runs.
        ResultUtils.throwOnFailure(result);
        return owner.context.getFilesDir();
    }
}
