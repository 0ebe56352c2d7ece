/*
 * Node operation that calls onReuse on the holder's current node and ignores its other arguments;
 * DEFAULT is a shared instance.
 */
package compose.node

import tokens.TokenDeliveryTask
import lifecycle.LifecycleManager
import runtime.PassThroughContinuation
import runtime.NodeHolder
import runtime.NodeLifecycleCallback

class ReuseNodeCallback : NodeCallback() {

    override fun applyNode(
            prev: TokenDeliveryTask,
            holder: NodeHolder,
            node: PassThroughContinuation,
            over: LifecycleManager
    ) {
        (holder.currentNode() as NodeLifecycleCallback).onReuse()
    }

    companion object {
        @JvmField
        val DEFAULT = ReuseNodeCallback()
    }
}
