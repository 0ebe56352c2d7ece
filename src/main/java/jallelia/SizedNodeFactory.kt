/*
 * A function reference to SizedNode's no-argument constructor, letting SizedNode creation be
 * passed as a () -> SizedNode through the shared INSTANCE.
 */
package jallelia

import kotlin.jvm.internal.FunctionReferenceImpl

/** Constructor reference creating a [SizedNode]. */
class SizedNodeFactory(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), () -> SizedNode {
    override fun invoke(): SizedNode = SizedNode()

    companion object {
        @JvmField
        val INSTANCE: SizedNodeFactory = SizedNodeFactory(0, SizedNode::class.java, "<init>", "<init>()V", 0)
    }
}
