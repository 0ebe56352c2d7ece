/*
 * Binds a fragment layout's name to its styled content tree.
 */
package fi.selbenix.common.appconfig.n3k

data class FragmentLayout(
    val name: String,
    val content: StylingContentNode,
)
