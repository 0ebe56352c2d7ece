/*
 * Holds a URL and a list of top bar actions as an immutable value, and uses both in equality,
 * hashing and text. The list compares by order and contents, so its hash changes when its elements
 * are reordered.
 */
package feed.model

public class FindView(
    public val url: String,
    public val submenuContextTopBarActions: List<SubmenuContextTopBarAction>
) : ItemType {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FindView) return false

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
        return "FindView(url=$url, submenuContextTopBarActions=$submenuContextTopBarActions)"
    }
}
