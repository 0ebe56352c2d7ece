/*
 * One composable lambda type that switches on kind to one of six screen pieces, casting its three
 * untyped slots to the arguments that piece needs. Kind 0 renders ViewModelScreen, 1 a user
 * message host, 2 a cover ad, 3 the find route, 4 full-screen content, and any other value
 * optional list content. The secondary constructors only reorder values into slots; the second
 * also fixes kind to 4. Every branch passes flags with bit 1 set through updateChangedFlags.
 */
package app.screens3

import ads.compose.AdsComposables
import ads.compose.FullScreenMode
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.common.ItemList
import app.common.OptionalListFactory
import app.find.FindComposables
import app.find.ui.FindViewArgs
import app.home.ui.FullScreenContent
import app.http.ButtonComposables
import app.solratix.InkWebViewBridge
import app.solratix.WebViewState
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation2.NavResultHandler

/**
 * The slots are untyped, so if kind and slot contents don't match, the failure only shows as a
 * ClassCastException during composition.
 */
class ScreenContentLambda(
    val flags: Int,
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Function2<Composer, Int, Unit> {

    /**
     * The events object is stored in first and the leading parameter in second, so callers pass
     * them in the opposite order to the primary constructor.
     */
    constructor(second: Any?, snackbarController: NavigationEvents, third: Any?, flags: Int, kind: Int) :
            this(flags, kind, snackbarController, second, third)

    // The layout scope receiver of FullScreenContent is not passed on, so none is kept.
    constructor(
        fullScreenMode: FullScreenMode,
        fullScreenModeListener: Function2<Any?, Any?, Any?>,
        flags: Int,
    ) : this(flags, 4, null, fullScreenMode, fullScreenModeListener)

    /**
     * The changed argument is ignored; each branch builds its flags from the stored flags only.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                val events = first as NavigationEvents
                val actions = second as NavigationActions
                val navHandler = third as NavResultHandler
                ViewModelScreen(
                    events,
                    actions,
                    navHandler,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }

            1 -> {
                val events = first as NavigationEvents
                val onUserMessageShown = third as (Any?) -> Unit
                AdsComposables.UserMessageHost(
                    second as ItemList,
                    events,
                    onUserMessageShown,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }

            2 -> {
                val bridge = second as InkWebViewBridge
                val onCoverAdVisibility = third as (Any?) -> Unit
                ButtonComposables.CoverAd(
                    first as WebViewState,
                    bridge,
                    onCoverAdVisibility,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }

            // FindRoute takes the actions before the events, the reverse of ViewModelScreen, and
            // its third slot may hold null.
            3 -> {
                val provider = second as NavigationActions
                val navMenu = first as NavigationEvents
                val changedFlags = updateChangedFlags(flags or 1)
                FindComposables.FindRoute(
                    provider,
                    navMenu,
                    third as FindViewArgs?,
                    composer,
                    changedFlags,
                )
            }

            4 -> {
                val fullScreenMode = second as FullScreenMode
                val fullScreenModeListener = third as Function2<Any?, Any?, Any?>
                FullScreenContent(
                    fullScreenMode,
                    fullScreenModeListener,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }

            else -> {
                // All three slots may be null here, and this branch also catches any kind outside
                // 0 to 4.
                val subscriptionOffer = first as String?
                val updateAffectingItem = second as String?
                val userItemPath = third as String?
                OptionalListFactory.Content(
                    subscriptionOffer,
                    updateAffectingItem,
                    userItemPath,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }
        }
    }
}
