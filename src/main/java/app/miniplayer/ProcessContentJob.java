/*
 * Coroutine body that sends one ThemeEvent, built from the captured ThemeMode, to the web view
 * bridge and finishes without suspending. create copies the bridge and mode into a new instance
 * bound to the given continuation, and invoke builds that instance and runs it at once.
 */
package app.miniplayer;

import lang.Unit;

import intrinsics.CoroutineSingletons;

import continuations.ContinuationImpl;

import functions.Function2;

import app.util.ResultUtils;

import app.events.ThemeEvent;
import app.solratix.InkWebViewBridge;
import app.theme2.ThemeMode;

import com.google.crypto.tink.shaded.protobuf.o0_2;

import kotlin.coroutines.Continuation;

import coroutines.CoroutineScope;

public final class ProcessContentJob extends ContinuationImpl implements Function2 {
    public final InkWebViewBridge channel;
    public final ThemeMode source;

    public ProcessContentJob(InkWebViewBridge inkWebViewBridge, ThemeMode themeMode, Continuation continuation) {
        super(2, continuation);
        this.channel = inkWebViewBridge;
        this.source = themeMode;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The scope argument is not stored; each new job carries only the bridge, the mode and the
        // continuation.
        return new ProcessContentJob(this.channel, this.source, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ProcessContentJob processContentJob = (ProcessContentJob) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        processContentJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows any failure carried in result before emitting, so no event is sent when the job
        // is resumed with an error.
        ResultUtils.throwOnFailure(result);
        this.channel.emitEvent(new ThemeEvent(o0_2.o0(this.source)));
        return Unit.INSTANCE;
    }
}
