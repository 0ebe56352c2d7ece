/*
 * Coroutine body that calls updateFollowingState on its NotificationHistoryViewModel once and
 * finishes without suspending. create makes a fresh copy bound to the same view model for each
 * run, and invoke builds that copy and drives it with Unit.
 */
package app.screens;

import Ce.z_2;

import Qe.n;

import kotlin.coroutines.Continuation;

import qg.F_2;

public final class StartupLambda extends Ie.i_2 implements n {
   public final NotificationHistoryViewModel owner;

   public StartupLambda(NotificationHistoryViewModel viewModel, Continuation continuation) {
      super(2, continuation);
      this.owner = viewModel;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new StartupLambda(this.owner, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      StartupLambda lambda = (StartupLambda)this.create((F_2)scope, (Continuation)completion);
      z_2 unit = z_2.a;
      // The return value of invokeSuspend is dropped, so invoke always yields Unit.
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      He.a_2 suspended = He.a_2.COROUTINE_SUSPENDED;
      Ud.a_2.n0(result);
      this.owner.updateFollowingState();
      return z_2.a;
   }
}
