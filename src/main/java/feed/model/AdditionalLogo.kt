/*
 * Pairs an optional icon name with optional alternative text for a logo.
 */
package feed.model

data class AdditionalLogo(val iconName: String?, val alternativeText: String?)
