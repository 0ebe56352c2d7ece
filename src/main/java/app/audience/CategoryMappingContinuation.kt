/*
 * Turns a category action into its CDP category event, builds a payload from it and fetches and
 * updates segments with that payload. The action must be a CategoryAction, or the cast throws.
 */
package app.audience

import app.actions.CategoryAction
import events.EventSource
import cdp.EntertainmentCategoryEvent
import cdp.HomeCategoryEvent
import cdp.LifestyleCategoryEvent
import cdp.NewsCategoryEvent
import cdp.OpinionCategoryEvent
import cdp.OtherCategoryEvent
import cdp.SportsCategoryEvent

// Maps each category action to its CDP event before sending it.
internal suspend fun CdpTracker.categoryMapping(
    event: EventSource,
) {
    // A null payload ends the call without fetching.
    val event = createPayload(
        when (event.action as CategoryAction) {
            is CategoryAction.Home -> HomeCategoryEvent
            is CategoryAction.News -> NewsCategoryEvent
            is CategoryAction.Opinion -> OpinionCategoryEvent
            is CategoryAction.Lifestyle -> LifestyleCategoryEvent
            is CategoryAction.Entertainment -> EntertainmentCategoryEvent
            is CategoryAction.Sports -> SportsCategoryEvent
            is CategoryAction.Other -> OtherCategoryEvent
        },
    ) ?: return

    fetchAndUpdateSegments(event)
}
