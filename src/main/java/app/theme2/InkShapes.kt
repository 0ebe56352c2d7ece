package app.theme2

import K.e_2
import S.H1_2

/**
 * Each of the five sizes defaults to its own H1_2 value, so callers override only the shapes they
 * change.
 */
data class InkShapes(
    val extraSmall: e_2 = H1_2.a,
    val small: e_2 = H1_2.b,
    val medium: e_2 = H1_2.c,
    val large: e_2 = H1_2.d,
    val extraLarge: e_2 = H1_2.e,
)
