/*
 * Holds the values that describe one top bar: titles, actions, scroll behavior, theme, size, the
 * optional pager and tab row padding. ActionLambda kind 0 reads pagerState from it to find the
 * selected tab index.
 */
package app.feed

import androidx.compose.ui.unit.Dp
import app.ui.shared.ActionList
import app.ui.shared.SelectionState
import app.icon.BarSize
import feed.model.SectionTheme
import pager.PagerState
import scroll.ScrollBehavior

data class TopBarData(
    val feedsTypes: SelectionState,
    val isHomeFeed: Boolean,
    val iconPreferredBySectionTheme: Boolean,
    val centerTitle: Boolean,
    val titleRes: Int,
    val title: String,
    val headlineTitle: Boolean = false,
    val barActions: ActionList,
    val scrollBehavior: ScrollBehavior,
    val sectionTheme: SectionTheme,
    val topBarSize: BarSize,
    val pagerState: PagerState?,
    val tabRowStartPadding: Dp,
    val forceFullNameBrandLogo: Boolean = false,
) {
    /**
     * Fixes isHomeFeed to false and leaves headlineTitle and forceFullNameBrandLogo at their false
     * defaults. Equality and copy still cover every primary property, including these three.
     */
    constructor(
        feedsTypes: SelectionState,
        iconPreferredBySectionTheme: Boolean,
        centerTitle: Boolean,
        titleRes: Int,
        title: String,
        barActions: ActionList,
        scrollBehavior: ScrollBehavior,
        sectionTheme: SectionTheme,
        topBarSize: BarSize,
        pagerState: PagerState?,
        tabRowStartPadding: Dp,
    ) : this(
        feedsTypes = feedsTypes,
        isHomeFeed = false,
        iconPreferredBySectionTheme = iconPreferredBySectionTheme,
        centerTitle = centerTitle,
        titleRes = titleRes,
        title = title,
        barActions = barActions,
        scrollBehavior = scrollBehavior,
        sectionTheme = sectionTheme,
        topBarSize = topBarSize,
        pagerState = pagerState,
        tabRowStartPadding = tabRowStartPadding,
    )
}
