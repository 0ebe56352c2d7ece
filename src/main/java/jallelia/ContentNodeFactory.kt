/*
 * A function reference to ContentNode's no-argument constructor, so ContentNode creation can be
 * passed as a () -> ContentNode; INSTANCE is the shared copy.
 */
package jallelia

import kotlin.jvm.internal.FunctionReferenceImpl

/** Constructor reference creating a [ContentNode]. */
class ContentNodeFactory(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), () -> ContentNode {
    override fun invoke(): ContentNode = ContentNode()

    companion object {
        @JvmField
        val INSTANCE: ContentNodeFactory = ContentNodeFactory(0, ContentNode::class.java, "<init>", "<init>()V", 0)
    }
}
