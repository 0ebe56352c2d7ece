/*
 * Handler that finds the Android View through the X_2.f local on its owner node and shifts the
 * provided bounds by a0_2.k of the coordinates. It then passes the shifted rectangle to that
 * view's requestRectangleOnScreen and returns Unit without suspending.
 */
package ui.bringintoview;

import A0.a0_2;
import A0.r_2;

import Ce.z_2;

import D0.X_2;

import V.Q0_2;

import android.graphics.Rect;
import android.view.View;

import kotlin.coroutines.Continuation;

import m0.c_2;

public final class RectRequester implements BringIntoViewHandler {
   public final C0.k_2 owner;

   public RectRequester(C0.k_2 owner) {
      this.owner = owner;
   }

   @Override
   public final Object bringChildIntoView(r_2 rect, Qe.a_2 boundsProvider, Continuation continuation) {
      Q0_2 localView = X_2.f;
      View view = (View)C0.f_2.p(this.owner, localView);
      long offset = a0_2.k(rect);
      c_2 bounds = (c_2)boundsProvider.invoke();
      c_2 shifted;
      // A null from the provider skips the request entirely, and the method still returns Unit.
      if (bounds != null) {
         shifted = bounds.h(offset);
      } else {
         shifted = null;
      }

      if (shifted != null) {
         // The int casts truncate toward zero, so an edge at 10.7 becomes 10 and one at -0.5
         // becomes 0. false is passed as the immediate flag.
         view.requestRectangleOnScreen(new Rect((int)shifted.a, (int)shifted.b, (int)shifted.c, (int)shifted.d), false);
      }

      return z_2.a;
   }
}
