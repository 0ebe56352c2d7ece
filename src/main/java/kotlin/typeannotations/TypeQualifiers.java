/*
 * Holds a set of two Ff.c_2 names, kotlin.internal.NoInfer and kotlin.internal.Exact, built once
 * at class load through De.m.c1.
 */
package kotlin.typeannotations;

import java.util.Set;

import Ff.c_2;

public abstract class TypeQualifiers {
   public static final Set QUALIFIERS;

   static {
      QUALIFIERS = De.m.c1(new c_2[]{new c_2("kotlin.internal.NoInfer"), new c_2("kotlin.internal.Exact")});
   }
}
