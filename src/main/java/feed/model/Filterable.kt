/*
 * Marks a type that carries lane item filters, which may be null.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

interface Filterable {
    val filters: FeedLaneItemFilters?
}
