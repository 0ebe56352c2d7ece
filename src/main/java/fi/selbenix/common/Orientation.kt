package fi.selbenix.common

/** The orientation an issue is shown in; INVALID when the issue has no pages for it. */
enum class Orientation {
    INVALID, PORTRAIT, LANDSCAPE;

    fun isValid(): Boolean = this != INVALID

    /** A number for cache keys: 0 portrait, 1 landscape, -1 invalid. */
    fun toInt(): Int = ordinal - 1
}
