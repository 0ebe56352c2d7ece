/*
 * Pairs a URL with a list of top bar actions as an immutable value, and uses both in equality,
 * hashing and text. The list is compared element by element, so the same actions in another order
 * make two objects unequal and usually change the hash.
 */
package feed.model

public class EditionProductIssues(
    public val url: String,
    public val submenuContextTopBarActions: List<SubmenuContextTopBarAction>
) : ItemType {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditionProductIssues) return false

        if (url != other.url) return false
        if (submenuContextTopBarActions != other.submenuContextTopBarActions) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + submenuContextTopBarActions.hashCode()
        return result
    }

    override fun toString(): String {
        return "EditionProductIssues(url=$url, submenuContextTopBarActions=$submenuContextTopBarActions)"
    }
}
