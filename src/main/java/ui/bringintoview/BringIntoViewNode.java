/*
 * Modifier node that handles bring-into-view requests. bringChildIntoView builds a J_2 callback
 * and a BringIntoViewLaunch and runs them through H_2.l. The constructor stores this node in an
 * i_2 built from DefaultSpec, and T returns that i_2. calculateRect maps child-relative bounds
 * into this node's parent coordinates.
 */
package ui.bringintoview;

import A.t_2;

import A0.r_2;

import B0.h_2;
import B0.i_2;

import C0.J_2;

import Ce.z_2;

import app.ui.helpers.p_2;

import kotlin.coroutines.Continuation;

import m0.c_2;

import qg.H_2;

public final class BringIntoViewNode extends BringIntoViewParent implements BringIntoViewHandler {
   public final t_2 view;
   public final i_2 state;

   public BringIntoViewNode(t_2 view) {
      this.view = view;
      h_2 defaultSpec = BringIntoViewDefaults.DefaultSpec;
      i_2 localMap = new i_2(defaultSpec);
      localMap.c.setValue(this);
      this.state = localMap;
   }

   /**
    * Returns null if the parent coordinates are missing or fail p(), if the child coordinates fail
    * p(), or if the provider returns null. Otherwise it shifts the bounds with h by an offset
    * built from the a and b of parentCoordinates.g(child, false).
    */
   public static final c_2 calculateRect(BringIntoViewNode node, r_2 childCoordinates, Qe.a_2 boundsProvider) {
      r_2 parentCoordinates = node.findParentCoordinates();
      c_2 rect = null;
      if (parentCoordinates != null) {
         if (!childCoordinates.p()) {
            childCoordinates = null;
         }

         if (childCoordinates != null) {
            // The provider runs only after both coordinate checks pass, so a detached parent or
            // child never triggers it.
            c_2 bounds = (c_2)boundsProvider.invoke();
            if (bounds != null) {
               c_2 childRect = parentCoordinates.g(childCoordinates, false);
               long offset = la.l_2.c(childRect.a, childRect.b);
               rect = bounds.h(offset);
            }
         }
      }

      return rect;
   }

   @Override
   public final p_2 T() {
      return this.state;
   }

   @Override
   public final Object bringChildIntoView(r_2 rect, Qe.a_2 boundsProvider, Continuation continuation) {
      J_2 callback = new J_2(this, rect, boundsProvider, 4);
      Object outcome = H_2.l(new BringIntoViewLaunch(this, rect, boundsProvider, callback, null), continuation);
      He.a_2 suspended = He.a_2.COROUTINE_SUSPENDED;
      // A suspended H_2.l result is passed straight up so the caller suspends too. Any completed
      // result is replaced with Unit.
      if (outcome == suspended) {
         return outcome;
      } else {
         return z_2.a;
      }
   }
}
