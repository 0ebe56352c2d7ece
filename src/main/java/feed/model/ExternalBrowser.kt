/*
 * Holds a URL together with a deeplink flag as an immutable value, and compares and hashes by
 * both.
 */
package feed.model

public class ExternalBrowser(public val url: String, public val shouldUseDeeplink: Boolean) : ItemType {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExternalBrowser) return false

        if (url != other.url) return false
        // Two items with the same URL but different flags are unequal.
        return shouldUseDeeplink == other.shouldUseDeeplink
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + shouldUseDeeplink.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExternalBrowser(url=$url, shouldUseDeeplink=$shouldUseDeeplink)"
    }
}
