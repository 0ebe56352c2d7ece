/*
 * Builds an int table once, at class load, indexed by LoadStatus ordinal, whose values are the
 * case numbers a switch over LoadStatus matches. Each slot is filled in its own try block, so a
 * NoSuchFieldError leaves just that slot at zero and the remaining slots still fill.
 */
package app.banner;

import ads.banner.LoadStatus;

// Ordinal lookup table used by switches over LoadStatus
public abstract class AdStatusMapping {
   public static final int[] $SwitchMap$ads$banner$LoadStatus;

   static {
      // The table has one slot per LoadStatus constant, and any slot not written stays zero. The
      // fill is not in ordinal order past slot 3: slot 7 gets 5, then slots 4, 5 and 6 get 6, 7
      // and 8.
      int[] ordinals = new int[LoadStatus.values().length];
      try {
         LoadStatus status = LoadStatus.Default;
         ordinals[0] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         LoadStatus status = LoadStatus.Default;
         ordinals[1] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         LoadStatus status = LoadStatus.Default;
         ordinals[2] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         LoadStatus status = LoadStatus.Default;
         ordinals[3] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         LoadStatus status = LoadStatus.Default;
         ordinals[7] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         LoadStatus status = LoadStatus.Default;
         ordinals[4] = 6;
      } catch (NoSuchFieldError e) {
      }

      try {
         LoadStatus status = LoadStatus.Default;
         ordinals[5] = 7;
      } catch (NoSuchFieldError e) {
      }

      try {
         LoadStatus status = LoadStatus.Default;
         ordinals[6] = 8;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$ads$banner$LoadStatus = ordinals;
   }
}
