/*
 * Models an element's padding in three shapes: one value, a vertical and horizontal pair, or
 * separate values for top, right, bottom and left.
 */
package fi.selbenix.common.appconfig.n3k

sealed class ElementPadding {

    data class Single(
        val padding: ParsedPadding,
    ) : ElementPadding()

    data class Directional(
        val vertical: ParsedPadding,
        val horizontal: ParsedPadding,
    ) : ElementPadding()

    data class AllSides(
        val top: ParsedPadding,
        val right: ParsedPadding,
        val bottom: ParsedPadding,
        val left: ParsedPadding,
    ) : ElementPadding()

    /**
     * These casts return null unless this is that variant.
     */
    val asDirectional: Directional? get() = this as? Directional
    val asSingle: Single? get() = this as? Single
    val asAllSides: AllSides? get() = this as? AllSides
}
