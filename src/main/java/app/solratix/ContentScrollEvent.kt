/*
 * Bundles a current ScrollSample with a list of any element type.
 */
package app.solratix

data class ContentScrollEvent(
    val current: ScrollSample,
    val historical: List<*>,
)
