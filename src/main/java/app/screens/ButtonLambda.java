/*
 * Composable lambda that shows an ActionButton, unless the button is both enabled and loading. The
 * button uses a string resource for its label, kind Button20, and the stored content as its first
 * argument.
 */
package app.screens;

import Ce.z_2;

import Qe.n;

import V.q_2;

import app.button.ButtonKind;

import app.compose.util.AppUtils;

public final class ButtonLambda implements n {
   public final Qe.a_2 content;
   public final boolean enabled;
   public final boolean loading;

   public ButtonLambda(boolean enabled, boolean loading, Qe.a_2 content) {
      this.enabled = enabled;
      this.loading = loading;
      this.content = content;
   }

   @Override
   public final Object invoke(Object composerArg, Object changed) {
      q_2 composer = (q_2)composerArg;
      // Example: changed 6 gives 6 & 3 = 2. In that case, if composer.B() is true, composer.P()
      // runs and nothing is drawn.
      if ((((Number)changed).intValue() & 3) == 2) {
         if (composer.B()) {
            composer.P();
            return z_2.a;
         }
      }

      // Only the enabled-and-loading pair returns early. Disabled, or enabled but not loading,
      // both fall through and draw the button.
      if (this.enabled) {
         boolean loading = this.loading;
         if (loading) {
            return z_2.a;
         }
      }

      h0.l_2 modifier = androidx.compose.foundation.layout.a_2.n(h0.i_2.a, 0.0f, 16.0f, 0.0f, 0.0f, 13);
      String label = Se.a_2.h0(2131886755, composer);
      ButtonKind buttonKind = ButtonKind.Button20;

      AppUtils.ActionButton(this.content, label, buttonKind, modifier, null, null, null, false, null, false, null, null, composer, 3456, 0, 4080);
      return z_2.a;
   }
}
