/*
 * Ties a path segment to a route type, with an optional submenu context, trailing-slash match rule
 * and section theme.
 */
package app.find

import app.routing.PathSegment
import dto2.RouteMatchType

data class RoutePattern(
    val path: PathSegment,
    val type: RouteType,
    val submenuContext: String = "",
    val trailingSlashOp: RouteMatchType?,
    val sectionTheme: String? = null,
) {
    /**
     * This is declared in the body, not the constructor, so label and entries are left out of
     * equals, hashCode, toString and copy.
     */
    var label: String? = null
    val entries: ArrayList<RouteEntry> = ArrayList()
}
