/*
 * Callback that stores each received value, cast to String, into a static BannerSettings field and
 * then calls BannerSettings.apply(). The field is chosen by mode: FIRST (mode 0) writes
 * firstValue, while SECOND and any other mode write secondValue.
 */
package app.banner;

import ads.banner.BannerSettings;

import Ce.z_2;

import kotlin.coroutines.Continuation;

import tg.j_2;

public final class StringSetter implements j_2 {
   public static final StringSetter FIRST = new StringSetter(0);
   public static final StringSetter SECOND = new StringSetter(1);
   public final int mode;

   public StringSetter(int mode) {
      this.mode = mode;
   }

   @Override
   public final Object b(Object value, Continuation continuation) {
      z_2 unit = z_2.a;
      switch (this.mode) {
         case 0:
            String first = (String)value;
            BannerSettings.firstValue = first;
            BannerSettings.apply();
            return unit;
         // Any mode other than 0 takes this branch, not only 1.
         default:
            String second = (String)value;
            BannerSettings.secondValue = second;
            BannerSettings.apply();
            return unit;
      }
   }
}
