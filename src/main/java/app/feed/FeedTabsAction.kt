/*
 * Stores every argument that FeedTabs needs, so the tabs can be drawn again later from a stored
 * Function2 over a composer and an int. On invoke, the stored change flags get their lowest bit
 * set and pass through updateChangedFlags before FeedTabs runs again. The int passed to invoke is
 * ignored. The file-level suppression lets the code reference members that Kotlin visibility rules
 * would otherwise hide.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.Dp
import app.ui.shared.SelectionState
import pager.PagerState
import topbar.FeedTabs
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class FeedTabsAction(
    private val topBar: PagerState?,
    private val feeds: SelectionState,
    private val tabRowStartPadding: Dp,
    private val selectedTabIndex: Function0<Int>,
    private val onTabClick: Function1<Int, Unit>?,
    private val `$changed`: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) {
        // Takes its flags from the constructor value rather than from the changed argument; e.g. a
        // stored 6 becomes 6 or 1 = 7 before updateChangedFlags.
        val changedFlags = updateChangedFlags(`$changed` or 1)
        FeedTabs(
            topBar = topBar,
            feeds = feeds,
            tabRowStartPadding = tabRowStartPadding,
            selectedTabIndex = selectedTabIndex,
            onTabClick = onTabClick,
            composer = composer,
            `$changed` = changedFlags,
        )
    }
}
