/*
 * A function reference to LayoutNode's no-argument constructor, letting LayoutNode creation be
 * passed as a () -> LayoutNode through the shared INSTANCE.
 */
package jallelia

import kotlin.jvm.internal.FunctionReferenceImpl

/** Constructor reference creating a [LayoutNode]. */
class LayoutNodeFactory(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), () -> LayoutNode {
    override fun invoke(): LayoutNode = LayoutNode()

    companion object {
        @JvmField
        val INSTANCE: LayoutNodeFactory = LayoutNodeFactory(0, LayoutNode::class.java, "<init>", "<init>()V", 0)
    }
}
