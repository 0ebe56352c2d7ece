/*
 * Wraps the ordered list of child layout nodes of a container.
 */
package fi.selbenix.common.appconfig.n3k

data class ContainerContentNode(val content: List<LayoutNode>)
