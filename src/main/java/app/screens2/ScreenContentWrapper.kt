/*
 * Re-runs one composable call with two stored values, so a single class covers many different
 * calls. invoke switches on caseIndex and casts capturedA and capturedB to the parameter types of
 * the chosen call. It then sets the lowest bit of changedBits, passes the result through
 * ComposerUtils.updateChangedFlags and calls the composable with the supplied composer. The
 * changed argument of invoke is never read, so only the stored changedBits shape the flags.
 * Several cases share the same bind call on a screen and a ScreenScope.
 */
package app.screens2

import app.actionbar.ActionBarContent
import app.ads.AdsContainer
import app.cards.CardData
import app.cards.DataCard
import app.settings.FontsScaleScreen
import app.settings.FontsScaleViewModel
import app.home.MenuItem
import app.home.ScreenLayout
import app.home.state.ScreenState
import app.nav3.NavigationActions
import app.navigation3.ScreenDefinition
import app.navigation2.NavResultHandler
import app.navigation3.scope.ScreenScope
import app.promo2.InstantAppPromoViewModel
import app.promo2.ui.InstantAppPromoContent
import app.quicklinks.MenuHeader
import app.quicklinks.QuickLinksGroup
import app.ui.menu.MenuHeaderItem
import app.ui.menu.QuickLinksGroupItem
import app.feed4.SearchFilterViewModel
import app.tags.Label
import app.topbar.TopBarTitle
import app.icon.TopBarStyle
import app.ui.components.SearchFilterContent
import app.ui.components.SpacerFill
import app.ui.layout.ButtonActionRowScope
import app.ui.modifier.Modifier2
import app.webview.WebViewScreen
import app.solratix.InkWebViewBridge
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import dispatch4.lambdas.ComposableLambda

// Restart callback shared by several composables; caseIndex selects the one to re-run with the captured values.
class ScreenContentWrapper(
    val capturedA: Any?,
    val capturedB: Any?,
    val changedBits: Int,
    val caseIndex: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Used for case 5, whose branch reads only capturedB, so ButtonActionRowScope in capturedA is
     * carried but never used and the modifier goes to SpacerFill.
     */
    constructor(modifier: Modifier2?, changedBits: Int) : this(ButtonActionRowScope, modifier, changedBits, 5)

    /**
     * Worked example: changedBits 6 becomes 6 or 1 = 7 before updateChangedFlags, whatever changed
     * holds.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Values 0 to 20 are matched explicitly; any other caseIndex falls to else, which performs
        // the same ScreenDefinition bind as cases 6, 7, 10, 11, 16 and 19.
        when (caseIndex) {
            0 -> {
                // Case 0 casts to the LoginPromoScreen object itself, not to ScreenDefinition, so
                // any other capturedA throws here.
                val screen = capturedA as LoginPromoScreen
                val scope = capturedB as ScreenScope
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                screen.bind(scope, composer, flags)
            }
            1 -> {
                val navigator = capturedA as NavigationActions
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                // The nullable cast lets a null view model through; cases 3 and 9 accept a null
                // view model the same way.
                InstantAppPromoContent(navigator, capturedB as InstantAppPromoViewModel?, composer, flags)
            }
            2 -> {
                val title = capturedA as String
                val style = capturedB as TopBarStyle
                // Both casts here are non-null, so a null title or style throws before TopBarTitle
                // runs.
                TopBarTitle(title, style, composer, ComposerUtils.updateChangedFlags(changedBits or 1))
            }
            3 -> {
                val resultBackNavigator = capturedA as NavResultHandler
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                SearchFilterContent(resultBackNavigator, capturedB as SearchFilterViewModel?, composer, flags)
            }
            4 -> {
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                // Both arguments may be null here, as the casts to Float? and Modifier2? allow.
                ActionBarContent(capturedA as Float?, capturedB as Modifier2?, composer, flags)
            }
            5 -> {
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                SpacerFill(capturedB as Modifier2?, composer, flags)
            }
            6 -> {
                val screen = capturedA as ScreenDefinition
                val scope = capturedB as ScreenScope
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                screen.bind(scope, composer, flags)
            }
            7 -> {
                val screen = capturedA as ScreenDefinition
                val scope = capturedB as ScreenScope
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                screen.bind(scope, composer, flags)
            }
            8 -> {
                val data = capturedA as CardData
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                DataCard(data, capturedB as Modifier2?, composer, flags)
            }
            9 -> {
                val navigator = capturedA as NavigationActions
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                FontsScaleScreen(navigator, capturedB as FontsScaleViewModel?, composer, flags)
            }
            10 -> {
                val screen = capturedA as ScreenDefinition
                val scope = capturedB as ScreenScope
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                screen.bind(scope, composer, flags)
            }
            11 -> {
                val screen = capturedA as ScreenDefinition
                val scope = capturedB as ScreenScope
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                screen.bind(scope, composer, flags)
            }
            12 -> {
                val webViewBridge = capturedA as InkWebViewBridge
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                // The cast to Function2<*, *, *>? checks only that capturedB is a two-argument
                // function or null, not its parameter types.
                WebViewScreen(webViewBridge, capturedB as Function2<*, *, *>?, composer, flags)
            }
            13 -> {
                val text = capturedA as String
                // This cast likewise checks only that capturedB is a zero-argument function; a
                // null onClick throws.
                val onClick = capturedB as () -> Unit
                MenuItem(text, onClick, composer, ComposerUtils.updateChangedFlags(changedBits or 1))
            }
            14 -> {
                val text = capturedA as String
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                Label(text, capturedB as Modifier2?, composer, flags)
            }
            15 -> {
                // content must be non-null, while the Float in capturedA may be null.
                val content = capturedB as ComposableLambda
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                AdsContainer(capturedA as Float?, content, composer, flags)
            }
            16 -> {
                val screen = capturedA as ScreenDefinition
                val scope = capturedB as ScreenScope
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                screen.bind(scope, composer, flags)
            }
            17 -> {
                // The item cast is non-null while the modifier may be null; case 18 follows the
                // same pattern.
                val quickLinksGroupItem = capturedA as QuickLinksGroupItem
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                QuickLinksGroup(quickLinksGroupItem, capturedB as Modifier2?, composer, flags)
            }
            18 -> {
                val item = capturedA as MenuHeaderItem
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                MenuHeader(item, capturedB as Modifier2?, composer, flags)
            }
            19 -> {
                val screen = capturedA as ScreenDefinition
                val scope = capturedB as ScreenScope
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                screen.bind(scope, composer, flags)
            }
            20 -> {
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                // Both the state and the content function may be null here.
                ScreenLayout(capturedA as ScreenState?, capturedB as Function2<*, *, *>?, composer, flags)
            }
            else -> {
                // Unknown case indexes still assume a ScreenDefinition and ScreenScope pair, so a
                // mismatched pair throws.
                val screen = capturedA as ScreenDefinition
                val scope = capturedB as ScreenScope
                val flags = ComposerUtils.updateChangedFlags(changedBits or 1)
                screen.bind(scope, composer, flags)
            }
        }
    }
}
