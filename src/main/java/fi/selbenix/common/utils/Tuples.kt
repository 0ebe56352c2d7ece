/*
 * Fixed-size, read-only groups of four to seven values of independent types; as data classes they
 * get value equality, hashing, copy and destructuring through componentN.
 */
package fi.selbenix.common.utils

/** Value groups past Kotlin's Pair and Triple, for zipping more sources. */
data class Tuple4<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D)

data class Tuple5<out A, out B, out C, out D, out E>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E)

/**
 * Every type parameter is out, so a Tuple6 of Int values can be used where a Tuple6 of Number is
 * expected.
 */
data class Tuple6<out A, out B, out C, out D, out E, out F>(
    val first: A, val second: B, val third: C, val fourth: D, val fifth: E, val sixth: F,
)

data class Tuple7<out A, out B, out C, out D, out E, out F, out G>(
    val first: A, val second: B, val third: C, val fourth: D, val fifth: E, val sixth: F, val seventh: G,
)
