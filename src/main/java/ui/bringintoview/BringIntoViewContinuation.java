/*
 * Resumption frame for RemoteConfigSnapshot.bringIntoView. keys, index, count and size are kept
 * here across suspensions. On resume it stores the value, flags label, and calls bringIntoView
 * again with a null argument and this frame.
 */
package ui.bringintoview;

import m0.c_2;

import kotlin.coroutines.Continuation;

public final class BringIntoViewContinuation extends Ie.c_2 {
   public Object[] keys;
   public int index;
   public int count;
   public final RemoteConfigSnapshot owner;
   public Object result;
   public c_2 size;
   public int label;

   public BringIntoViewContinuation(RemoteConfigSnapshot node, Continuation continuation) {
      super(continuation);
      this.owner = node;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks the frame as resumed before re-entering the suspend function
      this.label |= Integer.MIN_VALUE;
      return this.owner.bringIntoView(null, this);
   }
}
