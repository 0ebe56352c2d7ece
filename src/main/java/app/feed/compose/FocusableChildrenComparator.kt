/*
 * Orders focus targets for traversal. Two focusable targets are compared by walking each layout
 * node up to its root, then comparing the place order of the first pair of nodes where the two
 * root-first paths differ. A focusable target sorts before a non-focusable one. Two non-focusable
 * targets, or two targets on the same node, compare as 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed.compose

import androidx.compose.ui.node.LayoutNode
import nodes.NodeFunctions
import kotlin.math.max
import kotlin.math.min

/**
 * Orders focus targets by the place order of their layout nodes below their deepest common
 * ancestor. Targets that can take focus come before those that cannot.
 */
object FocusableChildrenComparator : Comparator<FocusTarget?> {

    override fun compare(first: FocusTarget?, second: FocusTarget?): Int {
        // Null targets throw IllegalArgumentException instead of being ordered.
        requireNotNull(first) { "compare requires non-null focus targets" }
        requireNotNull(second) { "compare requires non-null focus targets" }
        val firstFocusable = FocusSupport.isFocusable(first)
        var result = 0
        if (firstFocusable && FocusSupport.isFocusable(second)) {
            var firstNode: LayoutNode? = NodeFunctions.requireLayoutNode(first)
            var secondNode: LayoutNode? = NodeFunctions.requireLayoutNode(second)
            if (firstNode != secondNode) {
                // Path from the root down to the first node
                var firstPath = arrayOfNulls<LayoutNode>(16)
                var firstSize = 0
                // Each ancestor is inserted at index 0 and the existing entries shift right by
                // one, so when the walk ends firstPath[0] is the root and the starting node is
                // last.
                while (firstNode != null) {
                    val newSize = firstSize + 1
                    if (firstPath.size < newSize) {
                        // The array grows by doubling: adding a 17th node turns 16 slots into 32.
                        firstPath = firstPath.copyOf(max(newSize, firstPath.size * 2))
                    }
                    if (firstSize != 0) {
                        firstPath.copyInto(firstPath, 0 + 1, 0, firstSize)
                    }
                    firstPath[0] = firstNode
                    firstSize++
                    firstNode = firstNode.parent
                }
                // Path from the root down to the second node
                var secondPath = arrayOfNulls<LayoutNode>(16)
                var secondSize = 0
                while (secondNode != null) {
                    val newSize = secondSize + 1
                    if (secondPath.size < newSize) {
                        secondPath = secondPath.copyOf(max(newSize, secondPath.size * 2))
                    }
                    if (secondSize != 0) {
                        secondPath.copyInto(secondPath, 0 + 1, 0, secondSize)
                    }
                    secondPath[0] = secondNode
                    secondSize++
                    secondNode = secondNode.parent
                }
                // Example: with paths [root, A, X] and [root, B], last = min(2, 1) = 1. Index 0
                // matches, and index 1 compares A with B by place order. Two different roots
                // already differ at index 0.
                val last = min(firstSize - 1, secondSize - 1)
                var index = 0
                if (last >= 0) {
                    while (true) {
                        if (firstPath[index] != secondPath[index]) {
                            return firstPath[index]!!.placeOrder.compareTo(secondPath[index]!!.placeOrder)
                        }
                        if (index == last) {
                            break
                        }
                        index++
                    }
                }
                // This line is reached only when one path is a prefix of the other, meaning one
                // node is an ancestor of the other. For example, [root, A, X] against [root, A]
                // throws IllegalStateException.
                error("Could not find a common ancestor between the two FocusModifiers.")
            }
        } else if (FocusSupport.isFocusable(first)) {
            result = -1
        } else if (FocusSupport.isFocusable(second)) {
            result = 1
        }
        return result
    }
}
