/*
 * Saved state of the suspending AlvoTecWorker.doWork call, in the Kotlin coroutine pattern: the
 * fields keep its article list, pending value and state across suspension, and label records where
 * it resumes.
 */
package app.alvotec;

import fi.fenravo.ink.features.appwidgets.news.AlvoTecWorker;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AlvoTecContinuation extends ContinuationImpl {
    public List articles;
    public Object pending;
    public Object result;

    public int label;
    public Object state;

    public final AlvoTecWorker worker;

    public AlvoTecContinuation(AlvoTecWorker alvoTecWorker, Continuation continuation) {
        super(continuation);
        this.worker = alvoTecWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Re-enters doWork with this object, so it can continue from the fields stored here.
        return this.worker.doWork(this);
    }
}
