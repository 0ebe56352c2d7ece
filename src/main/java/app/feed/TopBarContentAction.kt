/*
 * Stores the full argument set of TopBarContent, so the top bar content can be drawn again later
 * when the stored Function2 is invoked with a composer. The two stored change flag words are
 * adjusted through updateChangedFlags. After that, every captured value goes back to TopBarContent
 * unchanged, and the int passed to invoke is ignored. The file-level suppression lets the code
 * reference members that Kotlin visibility rules would otherwise hide.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.ui.shared.ActionList
import app.icon.BarSize
import feed.model.SectionTheme
import scroll.ScrollBehavior
import topbar.TopBarContent
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class TopBarContentAction(
    private val isHomeFeed: Boolean,
    private val iconPreferredBySectionTheme: Boolean,
    private val centerTitle: Boolean,
    private val titleRes: Int,
    private val title: String,
    private val headlineTitle: Boolean,
    private val forceFullNameBrandLogo: Boolean,
    private val barActions: ActionList,
    private val scrollBehavior: ScrollBehavior,
    private val sectionTheme: SectionTheme,
    private val onBarAction: Function1<Any, Unit>,
    private val topBarSize: BarSize,
    private val onBack: Function0<Unit>?,
    private val `$changed`: Int,
    private val `$changed1`: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) {
        // Only the first flag word gets its lowest bit set; e.g. a stored 4 becomes 5 before
        // updateChangedFlags.
        val changedFlags = updateChangedFlags(`$changed` or 1)
        // The second flag word passes through updateChangedFlags without the extra bit, e.g. 0
        // stays 0 going in.
        val changedFlags1 = updateChangedFlags(`$changed1`)
        TopBarContent(
            isHomeFeed = isHomeFeed,
            iconPreferredBySectionTheme = iconPreferredBySectionTheme,
            centerTitle = centerTitle,
            titleRes = titleRes,
            title = title,
            headlineTitle = headlineTitle,
            forceFullNameBrandLogo = forceFullNameBrandLogo,
            barActions = barActions,
            scrollBehavior = scrollBehavior,
            sectionTheme = sectionTheme,
            onBarAction = onBarAction,
            topBarSize = topBarSize,
            onBack = onBack,
            composer = composer,
            `$changed` = changedFlags,
            `$changed1` = changedFlags1,
        )
    }
}
