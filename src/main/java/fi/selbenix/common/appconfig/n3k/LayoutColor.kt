/*
 * Binds a list of names to one set of colour variants.
 */
package fi.selbenix.common.appconfig.n3k

data class LayoutColor(
    val name: List<String>,
    val variants: ColorVariants
)
