/*
 * Base for node operations: subclasses implement applyNode and may override how int and object
 * parameters are labelled.
 */
package compose.node

import tokens.TokenDeliveryTask
import lifecycle.LifecycleManager
import runtime.PassThroughContinuation
import runtime.NodeHolder

abstract class NodeCallback(
        @Suppress("MemberVisibilityCanBePrivate")
        val kind: Int = 0,
        @Suppress("MemberVisibilityCanBePrivate")
        val extra: Int = 0
) {

    abstract fun applyNode(
            prev: TokenDeliveryTask,
            holder: NodeHolder,
            node: PassThroughContinuation,
            over: LifecycleManager
    )

    open fun describeIntParameter(index: Int): String = "IntParameter(${index})"

    open fun describeObjectParameter(index: Int): String = "ObjectParameter(${index})"

    /**
     * Because it is final, every subclass prints as its simple class name, or as an empty string
     * when it has none.
     */
    final override fun toString(): String {
        return javaClass.kotlin.simpleName
                ?: ""
    }
}
