package feed.model;

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters;

/**
 * Anything carrying lane item filters.
 */
public interface Filterable {
    FeedLaneItemFilters getFilters();
}
