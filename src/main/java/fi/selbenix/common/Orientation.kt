package fi.selbenix.common

/** The orientation an issue is shown in; INVALID when the issue has no pages for it. */
enum class Orientation { INVALID, PORTRAIT, LANDSCAPE }
