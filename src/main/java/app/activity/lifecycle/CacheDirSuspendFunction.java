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
 * Coroutine body that returns the owner context's cache directory.
 */
public final class CacheDirSuspendFunction extends SuspendLambda implements Function2 {

    public final AppSettingsInitializer owner;

    public CacheDirSuspendFunction(AppSettingsInitializer owner,
                                   Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // A new instance per call keeps separate invocations apart.
        return new CacheDirSuspendFunction(owner, completion);
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        return ((CacheDirSuspendFunction) create((CoroutineScope) arg1,
                (Continuation) arg2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletonsCOROUTINE_SUSPENDED =
                CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result before the directory is read.
        ResultUtils.throwOnFailure(result);
        return owner.context.getCacheDir();
    }
}
