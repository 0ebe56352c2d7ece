package app.design.teaser

/**
 * Pairs a VignetteType with the title shown for it.
 */
internal data class VignetteData(val type: VignetteType, val title: String)
