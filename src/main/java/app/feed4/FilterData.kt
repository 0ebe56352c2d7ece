package app.feed4

import app.collections.ImmutableMap
import feed.model.FilterOption

/**
 * Holds the filter to show, its values, and the options currently selected.
 */
internal data class FilterData(val filterToBeDisplayed: BasicPushNotificationBuilderCompanion?, val filterValues: ImmutableMap<FilterOption, FilterOption>, val selectedFilterOptions: ImmutableMap<FilterOption, FilterOption>)
