/*
 * Value holder pairing a VignetteType with a title string, compared by value.
 */
package app.design.teaser

import feed.model.VignetteType

data class VignetteData(val type: VignetteType, val title: String)
