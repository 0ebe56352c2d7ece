/*
 * Wraps each layout node payload type in a sealed hierarchy, so a when over LayoutNode can cover
 * all eight cases exhaustively.
 */
package fi.selbenix.common.appconfig.n3k

sealed class LayoutNode {
    data class StylingContent(val node: StylingContentNode) : LayoutNode()
    data class ContainerContent(val node: ContainerContentNode) : LayoutNode()
    data class Text(val node: TextNode) : LayoutNode()
    data class Fragment(val node: FragmentNode) : LayoutNode()
    data class ForEach(val node: ForEachNode) : LayoutNode()
    data class Image(val node: ImageNode) : LayoutNode()
    data class Rectangle(val node: RectangleNode) : LayoutNode()
    /**
     * Carries no payload, so one shared instance stands for every spacer.
     */
    object Spacer : LayoutNode()
}
