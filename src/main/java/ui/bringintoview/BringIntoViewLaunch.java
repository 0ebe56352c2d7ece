/*
 * Coroutine body run by BringIntoViewNode.bringChildIntoView. In the given scope it launches two
 * child coroutines: an EventStoreTask with the node, child coordinates and bounds provider, and a
 * ListenerTask with the node and callback. create copies every captured value into a new instance
 * and saves the scope there, and invokeSuspend reads that scope, so an instance must come from
 * create before it runs.
 */
package ui.bringintoview;

import A0.r_2;

import C0.J_2;

import Ce.z_2;

import Qe.n;

import kotlin.coroutines.Continuation;

import qg.F_2;
import qg.H_2;

public final class BringIntoViewLaunch extends Ie.i_2 implements n {
   public final Qe.a_2 callback;
   /**
    * Written only by create and read as F_2 in invokeSuspend.
    */
   public Object scope;
   public final BringIntoViewNode node;
   public final r_2 rect;
   public final Qe.a_2 boundsProvider;

   public BringIntoViewLaunch(BringIntoViewNode node, r_2 rect, Qe.a_2 boundsProvider, J_2 callback, Continuation continuation) {
      super(2, continuation);
      this.node = node;
      this.rect = rect;
      this.boundsProvider = boundsProvider;
      this.callback = callback;
   }

   @Override
   public final Continuation create(Object scope, Continuation continuation) {
      BringIntoViewNode node = this.node;
      r_2 rect = this.rect;
      Qe.a_2 boundsProvider = this.boundsProvider;
      J_2 callback = (J_2)this.callback;
      BringIntoViewLaunch launch = new BringIntoViewLaunch(node, rect, boundsProvider, callback, continuation);
      launch.scope = scope;
      return launch;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // invoke always goes through create, so the scope field is set before invokeSuspend reads
      // it.
      return ((BringIntoViewLaunch)this.create((F_2)scope, (Continuation)completion)).invokeSuspend(z_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      He.a_2 suspended = He.a_2.COROUTINE_SUSPENDED;
      Ud.a_2.n0(result);
      F_2 coroutineScope = (F_2)this.scope;
      // Both launches use the same scope and pass 3 as the last argument. The first launch's
      // return value is discarded, and only the second one's reaches the caller.
      H_2.C(coroutineScope, null, null, new EventStoreTask(this.node, this.rect, this.boundsProvider, null), 3);
      return H_2.C(coroutineScope, null, null, new ListenerTask(this.node, this.callback, null), 3);
   }
}
