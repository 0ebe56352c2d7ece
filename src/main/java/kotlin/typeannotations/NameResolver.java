/*
 * Single-method contract that yields a String for an h_2 target under g_2 options.
 */
package kotlin.typeannotations;

import Hf.g_2;

import gf.h_2;

public interface NameResolver {
   String resolve(h_2 target, g_2 options);
}
