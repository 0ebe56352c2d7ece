/*
 * Article marker recording a dark mode change under a label, with a shorter toString.
 */
package app.article4

public data class DarkModeChange(public val label: String) : ArticleMarker {
    override fun toString(): String = "DarkMode(label=$label)"
}
