/*
 * Base node that remembers the latest layout coordinates given to v0 and owns a RectRequester
 * bound to itself. findParentCoordinates returns those coordinates only while p() is true on them;
 * otherwise it returns null, which is also the result before v0 is first called.
 */
package ui.bringintoview;

import A0.r_2;

import B0.e_2;

import C0.x_2;

public abstract class BringIntoViewParent extends h0.k_2 implements e_2, x_2, C0.k_2 {
   public r_2 layoutCoordinates;
   public final RectRequester requester = new RectRequester(this);

   public final r_2 findParentCoordinates() {
      r_2 coordinates = this.layoutCoordinates;
      r_2 attached;
      if (coordinates != null && coordinates.p()) {
         attached = coordinates;
      } else {
         attached = null;
      }

      return attached;
   }

   /**
    * Each call replaces the stored coordinates, so the check in findParentCoordinates always sees
    * the most recent value.
    */
   @Override
   public final void v0(r_2 coordinates) {
      this.layoutCoordinates = coordinates;
   }
}
