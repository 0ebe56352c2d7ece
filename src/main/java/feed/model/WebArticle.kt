/*
 * Stores a web article as a URL plus a section theme, and uses the URL as its id.
 */
package feed.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed SerialName is the name written to encoded data, so renaming the class leaves that data
 * readable. Input with no sectionTheme decodes to SectionTheme.Default.
 */
@Serializable
@SerialName("fi.fenravo.ink.features.common.domain.model.WebArticle")
public class WebArticle(public val url: String, public val sectionTheme: SectionTheme = SectionTheme.Default) :
    ArticleContent {
    /**
     * Two articles with the same URL but different themes share this id but are still unequal.
     */
    public override val id: String
        get() = url

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebArticle) return false

        if (url != other.url) return false
        if (sectionTheme != other.sectionTheme) return false

        return true
    }

    public override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + sectionTheme.hashCode()
        return result
    }

    public override fun toString(): String {
        return "WebArticle(url=" + url + ", sectionTheme=" + sectionTheme + ")"
    }
}
