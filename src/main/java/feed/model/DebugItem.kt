/*
 * Carries an id and text; filters default to null when omitted.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

data class DebugItem(
    override val id: String,
    val text: String,
    override val filters: FeedLaneItemFilters? = null
) : Identified
