/*
 * Holds a product id, a URL and top bar actions as an immutable value, and compares, hashes and
 * prints by all three.
 */
package feed.model

public class FacsimileProductIssues(
    public val productId: String,
    public val url: String,
    public val submenuContextTopBarActions: List<SubmenuContextTopBarAction>
) : ItemType {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FacsimileProductIssues) return false

        if (productId != other.productId) return false
        if (url != other.url) return false
        if (submenuContextTopBarActions != other.submenuContextTopBarActions) return false

        return true
    }

    /**
     * Uses the same order as equals; with hashes 1, 2, 3 this gives 31*(31*1+2)+3 = 1026. A null
     * cannot reach here, because none of the three properties is nullable.
     */
    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + submenuContextTopBarActions.hashCode()
        return result
    }

    override fun toString(): String {
        return "FacsimileProductIssues(productId=$productId, url=$url, submenuContextTopBarActions=$submenuContextTopBarActions)"
    }
}
