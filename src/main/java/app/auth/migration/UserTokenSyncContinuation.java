/*
 * Resume step for a suspending TokenRepository.sync call: it stores the resumed value in result,
 * sets the sign bit of label while keeping its lower bits, and calls sync with zero numbers, a
 * null argument and itself as continuation.
 */
package app.auth.migration;

import auth.TokenRepository;

import kotlin.coroutines.Continuation;

public final class UserTokenSyncContinuation extends Ie.c_2 {
    public Qe.k_2 callback;
    public int count;
    public long endTime;
    public int label;
    public int phase;
    public final TokenRepository repository;
    public Object result;
    public double ratio;
    public long startTime;

    public UserTokenSyncContinuation(TokenRepository tokenRepository, Continuation continuation) {
        super(continuation);
        this.repository = tokenRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Unlike the migrate and refresh steps, whatever sync returns, COROUTINE_SUSPENDED
        // included, is passed back as is with no wrapping.
        return this.repository.sync(0, 0L, 0L, 0.0d, null, this);
    }
}
