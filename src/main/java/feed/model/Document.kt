/*
 * Holds a document's slug, path, title, subtitle, author and premium flag; withPath and withTitle
 * each return a Document.
 */
package feed.model

interface Document {
    fun withPath(path: String): Document

    val slug: String

    val subtitle: String?

    val author: String?

    fun withTitle(title: String): Document

    val isPremium: Boolean

    val path: String

    val title: String
}
