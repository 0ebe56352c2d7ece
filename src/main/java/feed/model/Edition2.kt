/*
 * Holds an edition item as an immutable value: a URL, an optional cover ad URL and top bar
 * actions, all three used in equality, hashing and text.
 */
package feed.model

public class Edition2(
    public val url: String,
    public val coverAdUrl: String?,
    public val submenuContextTopBarActions: List<SubmenuContextTopBarAction>
) : ItemType {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Edition2) return false

        if (url != other.url) return false
        if (submenuContextTopBarActions != other.submenuContextTopBarActions) return false
        if (coverAdUrl != other.coverAdUrl) return false

        return true
    }

    /**
     * Chains url, actions, then coverAdUrl (0 if null); hashes 1, 2, 3 give 31*(31*1+2)+3 = 1026.
     */
    override fun hashCode(): Int =
        31 * (31 * url.hashCode() + submenuContextTopBarActions.hashCode()) + (coverAdUrl?.hashCode() ?: 0)

    override fun toString(): String {
        return "Edition(url=$url, submenuContextTopBarActions=$submenuContextTopBarActions, coverAdUrl=$coverAdUrl)"
    }
}
