/*
 * Composable lambda with two variants picked by the constructor: (int, boolean, int) sets kind 0,
 * and (boolean, int, int) sets kind 1. Both ignore the changed value and pass r_2.b0 of one field,
 * with bit 0 set, together with the other fields to a composable.
 */
package app.screens;

import Ce.z_2;

import Qe.n;

import V.q_2;
import V.r_2;

import app.feed.compose.FeedComposablesKt;

public final class ToolbarLambda implements n {
   public final int kind;
   public final int size;
   public final boolean enabled;
   public final int flags;

   public ToolbarLambda(int size, boolean enabled, int flags) {
      this.kind = 0;
      this.size = size;
      this.enabled = enabled;
      this.flags = flags;
   }

   public ToolbarLambda(boolean enabled, int size, int flags) {
      this.kind = 1;
      this.enabled = enabled;
      this.size = size;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changed) {
      int kind = this.kind;
      q_2 composer = (q_2)composerArg;
      ((Integer)changed).intValue();
      z_2 unit;
      // Kind 0 calls c7.l_2.l, and every other kind calls fadeVisibility.
      switch (kind) {
         case 0:
            unit = z_2.a;
            // Bit 0 is forced on before the call; for example, flags 4 becomes 5 and flags 5 stays
            // 5.
            int updatedFlags = r_2.b0(this.flags | 1);
            c7.l_2.l(this.size, updatedFlags, composer, this.enabled);
            return unit;
         default:
            unit = z_2.a;
            // In this variant size is the field OR'd with 1, so a size of 2 is passed to b0 as 3.
            int updatedSize = r_2.b0(this.size | 1);
            FeedComposablesKt.fadeVisibility(updatedSize, this.flags, composer, this.enabled);
            return unit;
      }
   }
}
