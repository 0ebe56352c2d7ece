/*
 * A top-bar action made from an icon, test tag, path and label. It has no filter, and its
 * descriptor is a BarActionIcon built once, at construction, from the test tag and icon.
 */
package ads.compose

import app.brand.InkIcon
import feed.model.TopBarActionFilters
import topbar.action.BarActionIcon

class DynamicAction(
    val icon: InkIcon,
    val testTag: String,
    val path: String,
    val label: String,
) : TopBarAction {
    override val filter: TopBarActionFilters? = null
    override val descriptor = BarActionIcon(
        testTag,
        icon,
        21,
    )

    /**
     * Equality covers the four constructor values plus filter but not descriptor, which is derived
     * from testTag and icon; hashCode mixes the same five values, so equal actions hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DynamicAction) return false
        if (icon != other.icon) return false
        if (testTag != other.testTag) return false
        if (path != other.path) return false
        if (label != other.label) return false
        if (filter != other.filter) return false
        return true
    }

    override fun hashCode(): Int {
        var result = icon.hashCode()
        result = result * 31 + testTag.hashCode()
        result = result * 31 + path.hashCode()
        result = result * 31 + label.hashCode()
        result = result * 31 + (filter?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DynamicAction(icon=" + icon + ", testTag=" + testTag + ", path=" + path +
                ", label=" + label + ", filter=" + filter + ")"
    }
}
