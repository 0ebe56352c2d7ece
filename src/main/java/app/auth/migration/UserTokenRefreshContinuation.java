/*
 * Resume step for a suspending TokenRepository.refresh call: it stores the resumed value in
 * result, sets the sign bit of label while keeping its lower bits, and calls refresh again with a
 * null first argument and itself as continuation.
 */
package app.auth.migration;

import Ce.m;
import auth.TokenRepository;

import kotlin.coroutines.Continuation;

public final class UserTokenRefreshContinuation extends Ie.c_2 {
    public int label;
    public Object result;
    public final TokenRepository repository;

    public UserTokenRefreshContinuation(TokenRepository tokenRepository, Continuation continuation) {
        super(continuation);
        this.repository = tokenRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object object = this.repository.refresh(null, this);
        // The COROUTINE_SUSPENDED marker is passed back unwrapped so the caller suspends too; any
        // other value is wrapped in a new m.
        if (object == He.a_2.COROUTINE_SUSPENDED) {
            return object;
        }
        return new m(object);
    }
}
