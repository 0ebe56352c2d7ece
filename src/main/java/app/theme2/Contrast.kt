package app.theme2

import U.b_2
import U.c_2
import V.Q0_2

// Level values: 0 = low, 1 = medium, 2 = high
val ContrastLocal = Q0_2 { b_2(0) }

fun b_2.isMediumOrHigh() = c_2.a(a, 1) ||
        c_2.a(a, 2)

fun b_2.isHighContrast() = c_2.a(a, 2)

fun b_2.isMaxContrast() = c_2.a(a, 2)

/**
 * Higher contrast lowers the alpha: level 2 gives 0.7, level 1 gives 0.8, anything else stays
 * opaque.
 */
fun b_2.contrastAlpha(): Float = when {
    c_2.a(a, 2) -> 0.7f
    c_2.a(a, 1) -> 0.8f
    else -> 1.0f
}

/**
 * Only level 0 uses the lower 133 threshold; levels 1 and 2 both use 200.
 */
fun b_2.contrastThreshold(): Float = when {
    c_2.a(a, 0) -> 133.0f
    else -> 200.0f
}
