/*
 * Holds DefaultSpec, created once at class load by passing the DefaultSpec singleton to c7.l_2.Q.
 */
package ui.bringintoview;

import B0.h_2;

public abstract class BringIntoViewDefaults {
   public static final h_2 DefaultSpec;

   static {
      DefaultSpec = c7.l_2.Q(BringIntoViewDefaults$DefaultSpec.INSTANCE);
   }
}
