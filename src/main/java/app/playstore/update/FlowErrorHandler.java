/*
 * Logs a throwable handed to a three-argument flow callback (collector, throwable, continuation),
 * with one class serving twenty-one handlers told apart by handlerId. invoke makes a fresh
 * instance with the same id, stores the throwable on it and runs invokeSuspend at once, then
 * returns Unit without suspending. invokeSuspend picks a tag, message and log level for that id.
 * Because the throwable travels through a field, invokeSuspend must only run on an instance whose
 * throwable has already been set.
 */
package app.playstore.update;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import logging.LogTag;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import app.util.ResultUtils;

import logging.AppLogger;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FlowErrorHandler extends SuspendLambda implements Function3<Object, Object, Object, Object> {
   /**
    * Set by invoke on the new instance just before invokeSuspend reads it; null until then.
    */
   public Throwable throwable;
   /**
    * Selects the branch in both invoke and invokeSuspend. Values 0 to 19 each have their own
    * message, and any other value ends in the default branch.
    */
   public final int handlerId;

   /**
    * arity goes to SuspendLambda; invoke passes 3 in every case, matching the three arguments of
    * Function3.
    */
   public FlowErrorHandler(int arity, Continuation continuation, int handlerId) {
      super(arity, continuation);
      this.handlerId = handlerId;
   }

   /**
    * The collector is cast but not otherwise used; only the throwable and continuation reach the
    * new instance. The value invokeSuspend returns is discarded and Unit is returned, and any
    * exception thrown inside invokeSuspend escapes from invoke.
    */
   public final Object invoke(Object receiver, Object error, Object completion) {
      int id = this.handlerId;
      FlowCollector collector = (FlowCollector)receiver;
      Throwable cause = (Throwable)error;
      Continuation continuation = (Continuation)completion;
      Unit unit = Unit.INSTANCE;
      FlowErrorHandler handler;
      // Every case does the same four steps with its own id. Adding a handler means adding a case
      // here and a matching branch in invokeSuspend.
      switch(id) {
      case 0:
         handler = new FlowErrorHandler(3, continuation, 0);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 1:
         handler = new FlowErrorHandler(3, continuation, 1);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 2:
         handler = new FlowErrorHandler(3, continuation, 2);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 3:
         handler = new FlowErrorHandler(3, continuation, 3);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 4:
         handler = new FlowErrorHandler(3, continuation, 4);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 5:
         handler = new FlowErrorHandler(3, continuation, 5);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 6:
         handler = new FlowErrorHandler(3, continuation, 6);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 7:
         handler = new FlowErrorHandler(3, continuation, 7);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 8:
         handler = new FlowErrorHandler(3, continuation, 8);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 9:
         handler = new FlowErrorHandler(3, continuation, 9);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 10:
         handler = new FlowErrorHandler(3, continuation, 10);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 11:
         handler = new FlowErrorHandler(3, continuation, 11);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 12:
         handler = new FlowErrorHandler(3, continuation, 12);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 13:
         handler = new FlowErrorHandler(3, continuation, 13);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 14:
         handler = new FlowErrorHandler(3, continuation, 14);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 15:
         handler = new FlowErrorHandler(3, continuation, 15);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 16:
         handler = new FlowErrorHandler(3, continuation, 16);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 17:
         handler = new FlowErrorHandler(3, continuation, 17);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 18:
         handler = new FlowErrorHandler(3, continuation, 18);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      case 19:
         handler = new FlowErrorHandler(3, continuation, 19);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      // Ids outside 0 to 19, such as -1 or 25, build an instance with id 20, which invokeSuspend
      // then handles in its default branch.
      default:
         handler = new FlowErrorHandler(3, continuation, 20);
         handler.throwable = cause;
         handler.invokeSuspend(unit);
         return unit;
      }
   }

   /**
    * Runs synchronously and never returns the suspended marker. Every branch returns Unit after at
    * most one log call.
    */
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      String fallback = "null";
      Unit unit = Unit.INSTANCE;
      Throwable cause;
      String message;
      int level;
      // Branches 0, 1, 5, 9, 10, 11, 13, 14 and 15 skip CancellationException, so cancellation of
      // the collecting coroutine is not logged as a failure. The remaining branches log any
      // throwable, cancellation included.
      switch(this.handlerId) {
      case 0:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         if (!(cause instanceof CancellationException)) {
            // Case 0 hands the cause itself to LogTag.logError under the "PlaystoreAppDistrib"
            // tag, with a fixed message that carries none of the throwable's text.
            LogTag.logError("PlaystoreAppDistrib", "Update check task failed", cause);
         }

         return unit;
      case 1:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         if (!(cause instanceof CancellationException)) {
            level = LogTag.level;
            // The message is the fixed prefix joined to cause.getMessage(). A throwable without a
            // message gives the prefix followed by the text null, as in "error reading onboarding
            // status null".
            message = Intrinsics.stringPlus("error reading onboarding status ", cause.getMessage());
            AppLogger.tree.error(cause, message != null ? message : fallback);
         }

         return unit;
      case 2:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         level = LogTag.level;
         // Same text as case 17, so these two handlers cannot be told apart from the log message
         // alone.
         AppLogger.tree.error(cause, "Error on experienceCloudIdFlow on CdpProvider");
         return unit;
      case 3:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         level = LogTag.level;
         AppLogger.tree.error(cause, "Error in userProfileProvider userProfileFlow");
         return unit;
      case 4:
         ResultUtils.throwOnFailure(result);
         // Case 12 logs the same sentence through AppLogger; this one goes through
         // LogTag.logException under the "VideoPlayer" tag.
         LogTag.logException("VideoPlayer", "Error requesting consents status", this.throwable);
         return unit;
      case 5:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         if (!(cause instanceof CancellationException)) {
            level = LogTag.level;
            message = Intrinsics.stringPlus("error loading onboarding to be displayed ", cause.getMessage());
            AppLogger.tree.error(cause, message != null ? message : fallback);
         }

         return unit;
      case 6:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         level = LogTag.level;
         // The only branch that checks cause for null before reading its message. With a null
         // cause the text ends in "error?: null".
         message = Intrinsics.stringPlus("flow._request completed: error?: ", cause != null ? cause.getMessage() : null);
         // Cases 6, 7 and 8 log at debug level and pass the text as the argument to a "%s"
         // pattern, not as the pattern itself.
         AppLogger.tree.debug("%s", message != null ? message : fallback);
         return unit;
      case 7:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         level = LogTag.level;
         message = Intrinsics.stringPlus("flow._request caught flow related error: ", cause.getMessage());
         AppLogger.tree.debug("%s", message != null ? message : fallback);
         return unit;
      case 8:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         level = LogTag.level;
         message = Intrinsics.stringPlus("flow._query caught flow related error: ", cause.getMessage());
         AppLogger.tree.debug("%s", message != null ? message : fallback);
         return unit;
      case 9:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         if (!(cause instanceof CancellationException)) {
            LogTag.logException("NetworkModule", "SndpAuth - Error collecting stored session token value", cause);
         }

         return unit;
      case 10:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         if (!(cause instanceof CancellationException)) {
            LogTag.logException("NetworkModule", "SndpAuthHttpClient - Error collecting personalized content value", cause);
         }

         return unit;
      case 11:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         if (!(cause instanceof CancellationException)) {
            level = LogTag.level;
            message = Intrinsics.stringPlus("error collecting connection status ", cause.getMessage());
            AppLogger.tree.error(cause, message != null ? message : fallback);
         }

         return unit;
      case 12:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         level = LogTag.level;
         AppLogger.tree.error(cause, "Error requesting consents status");
         return unit;
      case 13:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         if (!(cause instanceof CancellationException)) {
            level = LogTag.level;
            message = Intrinsics.stringPlus("error collecting fonts settings ", cause.getMessage());
            AppLogger.tree.error(cause, message != null ? message : fallback);
         }

         return unit;
      case 14:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         if (!(cause instanceof CancellationException)) {
            level = LogTag.level;
            message = Intrinsics.stringPlus("error collecting user content info ", cause.getMessage());
            // Cases 14 and 15 log as warnings; every other AppLogger branch uses error or debug.
            AppLogger.tree.warn(cause, message != null ? message : fallback);
         }

         return unit;
      case 15:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         if (!(cause instanceof CancellationException)) {
            level = LogTag.level;
            message = Intrinsics.stringPlus("error collecting user profile info ", cause.getMessage());
            AppLogger.tree.warn(cause, message != null ? message : fallback);
         }

         return unit;
      case 16:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         level = LogTag.level;
         AppLogger.tree.error(cause, "Error on consent flow on CdpManager");
         return unit;
      case 17:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         level = LogTag.level;
         AppLogger.tree.error(cause, "Error on experienceCloudIdFlow on CdpProvider");
         return unit;
      case 18:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         level = LogTag.level;
         AppLogger.tree.error(cause, "Error on saved segments flow on CdpManager");
         return unit;
      case 19:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         level = LogTag.level;
         AppLogger.tree.error(cause, "Error on user profile flow on CdpManager");
         return unit;
      default:
         ResultUtils.throwOnFailure(result);
         cause = this.throwable;
         level = LogTag.level;
         // Id 20 and any other unmatched id end here. Only the built text goes to LogTag.logError,
         // not the throwable, so the stack trace is not handed to the logger.
         LogTag.logError("NavGraph", Intrinsics.stringPlus("backstack flow error ", cause.getMessage()));
         return unit;
      }
   }
}
