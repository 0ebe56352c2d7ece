/*
 * One chosen filter value, paired with the query parameter key it belongs to.
 */
package feed.model

data class SelectedFilter(val queryParamKey: String, val value: String)
