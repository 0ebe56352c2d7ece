/*
 * Suspend lambda over a CampaignConfig: invoke makes a fresh instance through create and runs its
 * body at once, and the body passes the fixed message "Remote segment updated" with a "%s" pattern
 * to vh.a_2.a.a, then returns z_2.a.
 */
package app.promo3;

import Ce.z_2;

import Ie.i_2;

import Qe.n;

import logging.LogTag;

import kotlin.coroutines.Continuation;

public final class RemoteSegmentUpdate extends i_2 implements n {

    public RemoteSegmentUpdate(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The incoming config is dropped; every copy is built with arity 2, matching the two
        // arguments of invoke.
        return new RemoteSegmentUpdate(2, continuation);
    }

    @Override
    public final Object invoke(Object config, Object continuation) {
        RemoteSegmentUpdate update = (RemoteSegmentUpdate) this.create((CampaignConfig) config, (Continuation) continuation);
        z_2 unit = z_2.a;
        update.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        He.a_2 suspended = He.a_2.COROUTINE_SUSPENDED;
        Ud.a_2.n0(result);
        int handle = LogTag.handle;
        vh.a_2.a.a("%s", "Remote segment updated");
        return z_2.a;
    }
}
