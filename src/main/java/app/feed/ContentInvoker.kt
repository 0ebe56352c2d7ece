/*
 * Holds one receiver, an optional payload, a changed-flag word and a switchId, and on each invoke
 * casts the receiver and payload to the types that the branch chosen by switchId expects, then
 * calls that composable with the given Composer. Ids 1–4, 8, 13–17, 22–24, 28 and every unmatched
 * id call a screen or destination's Content with an AnimatedNavScope payload. The other ids call
 * static render helpers with a Modifier, handler, style or callback. The file-level suppression
 * lets this code use Compose runtime members that Kotlin visibility would otherwise hide.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.article.LazyDelegates
import app.article.navigation.ArticleNavigation
import app.article2.ArticleActionMenuScreen
import app.article2.ArticleScreen
import app.article2.ArticleSwipePromoScreen
import app.closeables.renderImage
import app.closeables.renderTeaser
import app.ui.util.CollectionUtils
import configuration.ui.ConfigurationScreenStyle
import configuration.ui.SectionSyncAction
import app.dispatch4.ComposerUtils
import app.facsimile.FacsimileScreens
import app.facsimile2.NotificationRationaleNavArgs
import feed.model.BannerEntry
import app.items.ImmutableMap
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation.animated.AnimatedNavScope
import app.navigation.destinations.DownloadNotificationRationaleDestination
import app.navigation.destinations.EditionProductDestination
import app.navigation.destinations.FacsimileProductDestination
import app.navigation.destinations.PapersDestination
import app.navigation3.ScreenDefinition
import app.navigation.events.NavEventHandler
import app.navigation.screens.GeneralNotificationRationaleScreen
import app.navigation.screens.NewsfeedEditionScreen
import app.navigation.screens.NewsfeedScreen
import app.navigation.screens.NewsfeedSectionRoute
import app.navigation2.NavResultHandler
import news.widget.AlvoTecUiState
import app.rendaren.AlvoTecStyle
import app.onboarding.ui2.OnboardingItem
import app.screens2.AppPromoScreen
import app.screens2.InstantAppPromoScreen
import app.render.ErrorComposables
import app.screens.ProductScreen
import app.semantics.SemanticsTags
import app.teaser2.TeaserData
import app.teaser2.TeaserTextStyle
import app.ui.modifier.ModifierChain
import app.util.ArticleScaffold

// Re-runs the composable chosen by switchId with its captured receiver and payload.
internal class ContentInvoker(
    private val receiver: Any,
    private val payload: Any?,
    private val changedBits: Int,
    private val switchId: Int,
) : Function2<Any, Any, Any> {

    /**
     * Shortcut for the sheet-handle case: it fixes the receiver to ColumnScopeInstance and
     * switchId to 5, so the caller supplies only the Modifier that branch 5 passes on.
     */
    constructor(modifier: Modifier, changedBits: Int) : this(ColumnScopeInstance, modifier, changedBits, 5)

    /**
     * The first argument must be a Composer and the second an Int, or the casts below throw
     * ClassCastException; the branch depends only on switchId, so one instance always replays the
     * same composable.
     */
    override fun invoke(composer: Any, defaultsMask: Any): Any {
        val uiComposer = composer as Composer
        val mask = defaultsMask as Int
        // Receiver and payload are stored as Any, so a type mismatch surfaces here at invoke time,
        // not at construction; nullable casts such as Modifier? or ArticleNavigation? accept a
        // null payload, while casts to non-null types such as AnimatedNavScope throw on null.
        when (switchId) {
            0 -> {
                // Every branch sets bit 0 before calling updateChangedFlags: with changedBits 6
                // the value passed is 6 or 1 = 7, and with changedBits 7 it stays 7.
                ComposerUtils.renderBanner(receiver as BannerEntry, payload as Modifier?, uiComposer, updateChangedFlags(changedBits or 1))
            }
            1 -> {
                (receiver as GeneralNotificationRationaleScreen).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            2 -> {
                (receiver as NewsfeedEditionScreen).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            3 -> {
                (receiver as NewsfeedScreen).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            4 -> {
                (receiver as NewsfeedSectionRoute).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            // The receiver is only cast to ColumnScope, which fails fast if it holds anything
            // else; renderSheetHandle itself gets just the Modifier, the Composer and the flags.
            5 -> {
                (receiver as ColumnScope)
                ErrorComposables.renderSheetHandle(payload as Modifier?, uiComposer, updateChangedFlags(changedBits or 1))
            }
            6 -> {
                ArticleScaffold.renderSnackbar(receiver as NavigationActions, payload as NavigationEvents, uiComposer, updateChangedFlags(changedBits or 1))
            }
            7 -> {
                // A cast to a function type checks only that the payload is a one-argument
                // function; its parameter and return types are not verified, so a wrong lambda
                // fails later when it is called.
                ArticleScaffold.renderItems(receiver as ImmutableMap, payload as (Any?) -> Unit, uiComposer, updateChangedFlags(changedBits or 1))
            }
            8 -> {
                (receiver as ProductScreen).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            9 -> {
                CollectionUtils.renderOptions(receiver as List<*>, payload as Modifier?, uiComposer, updateChangedFlags(changedBits or 1))
            }
            10 -> {
                CollectionUtils.renderOnboarding(receiver as OnboardingItem, payload as Modifier?, uiComposer, updateChangedFlags(changedBits or 1))
            }
            11 -> {
                FacsimileScreens.renderFacsimile(receiver as NotificationRationaleNavArgs, payload as NavResultHandler, uiComposer, updateChangedFlags(changedBits or 1))
            }
            12 -> {
                renderTeaser(receiver as TeaserData, payload as TeaserTextStyle, uiComposer, updateChangedFlags(changedBits or 1))
            }
            13 -> {
                (receiver as DownloadNotificationRationaleDestination).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            14 -> {
                (receiver as EditionProductDestination).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            15 -> {
                (receiver as FacsimileProductDestination).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            16 -> {
                (receiver as PapersDestination).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            17 -> {
                (receiver as ScreenDefinition).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            18 -> {
                // The receiver is cast to a non-null String, so a null receiver throws here, while
                // a null ModifierChain payload is accepted.
                renderImage(receiver as String, payload as ModifierChain?, uiComposer, updateChangedFlags(changedBits or 1))
            }
            19 -> {
                ErrorComposables.renderWidget(receiver as AlvoTecUiState, payload as AlvoTecStyle, uiComposer, updateChangedFlags(changedBits or 1))
            }
            20 -> {
                ComposerUtils.renderConfig(receiver as ConfigurationScreenStyle, payload as SectionSyncAction, uiComposer, updateChangedFlags(changedBits or 1))
            }
            21 -> {
                // Here the receiver is the callback and the payload is a ComposableLambda.
                ComposerUtils.renderDiscard(receiver as () -> Unit, payload as ComposableLambda, uiComposer, updateChangedFlags(changedBits or 1))
            }
            22 -> {
                (receiver as ArticleActionMenuScreen).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            23 -> {
                (receiver as ArticleScreen).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            24 -> {
                (receiver as ArticleSwipePromoScreen).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            25 -> {
                LazyDelegates.renderArticle(receiver as NavResultHandler, payload as ArticleNavigation?, uiComposer, updateChangedFlags(changedBits or 1))
            }
            26 -> {
                CollectionUtils.renderNavigation(receiver as NavigationActions, payload as NavEventHandler?, uiComposer, updateChangedFlags(changedBits or 1))
            }
            27 -> {
                SemanticsTags.renderSemantics(receiver as NavigationActions, payload as NavResultHandler, uiComposer, updateChangedFlags(changedBits or 1))
            }
            // Any switchId not matched above, including negative values and ids above 28, falls
            // into the else branch, which casts the receiver to InstantAppPromoScreen.
            28 -> {
                (receiver as AppPromoScreen).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
            else -> {
                (receiver as InstantAppPromoScreen).Content(payload as AnimatedNavScope, uiComposer, updateChangedFlags(changedBits or 1))
            }
        }
        // Function2 requires a result of type Any; the branches discard what their calls return,
        // so invoke returns Unit.
        return Unit
    }
}
