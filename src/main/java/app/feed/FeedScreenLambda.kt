/*
 * Holds one of twelve composable calls, chosen by caseId, with five captured arguments and the
 * caller's change flags, so a composition can re-run that call with only a composer. invoke casts
 * its first argument to the composer and ignores the second. It casts each captured slot to the
 * type the chosen call expects, and passes changedFlags with its lowest bit set through
 * ComposerUtils.updateChangedFlags. Slots are not in positional order: most cases read captured3
 * before captured2, so a new case must keep whatever slot mapping its constructor call used.
 */
package app.feed

import app.design.teaser.TeaserItem
import app.screens3.ComposeScreensKt
import app.ui.util2.ComposeUtilsKt

class FeedScreenLambda(
    private val caseId: Int,
    private val captured0: Any?,
    private val captured1: Any?,
    private val captured2: Any?,
    private val captured3: Any?,
    private val captured4: Any?,
    private val changedFlags: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer2
        // Any caseId outside 0 to 10, negative values included, falls through to the MonthPicker
        // branch.
        when (caseId) {
            // Slots: captured0 state, captured1 pager, captured2 event callback, captured3
            // modifier, captured4 back callback.
            0 -> {
                ErrorComposables.NewsfeedPager(
                    uiState = captured0 as NewsfeedUiState,
                    pagerState = captured1 as PagerState,
                    modifier = captured3 as Modifier2,
                    onUiEvent = captured2 as (Any?) -> Unit,
                    onShowPreviousScreen = captured4 as (Any?) -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // captured1 holds the ad renderer and captured3 the GIF click callback; captured2 and
            // captured4 keep their event and back roles from case 0.
            1 -> {
                ArticleScaffold.NewsfeedContent(
                    uiState = captured0 as NewsfeedUiState,
                    fullscreenAdViewFactory = captured1 as AdRenderer,
                    onUiEvent = captured2 as (Any?) -> Unit,
                    onShowPreviousScreen = captured4 as (Any?) -> Unit,
                    onGifClick = captured3 as (Any?) -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // captured0 is the item list, captured1 then captured3 the two maps, and captured2
            // then captured4 the two callbacks.
            2 -> {
                ConfigurationScaffold.FeedItemsContent(
                    captured0 as KgItemList,
                    captured1 as ImmutableMap,
                    captured3 as ImmutableMap,
                    captured2 as (Any?) -> Unit,
                    captured4 as (Any?) -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // Padding, state, style, lambda and section config come from slots 0, 1, 3, 2 and 4 in
            // that order.
            3 -> {
                ResultUtils.SectionSelectionContent(
                    captured0 as ContentPadding,
                    captured1 as ConfigurationUiState,
                    captured3 as ConfigurationScreenStyle,
                    captured2 as ConfigurationLambda,
                    captured4 as SectionConfig,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // captured4 must be a two-argument callback here, unlike the one-argument callbacks of
            // the earlier cases.
            4 -> {
                WebViewComposables.BridgedWebView(
                    captured0 as WebViewContentState,
                    captured1 as WebViewBridge,
                    captured3 as PageNavigator,
                    captured2 as ReloadEventsSource,
                    captured4 as (Any?, Any?) -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // Both texts are cast to non-null String, so a null in captured0 or captured1 throws
            // at this cast, before the composable runs.
            5 -> {
                val title = captured0 as String
                val description = captured1 as String
                UiHelpers.TitleWithDescription(
                    title = title,
                    description = description,
                    titleTextStyle = captured2 as TextStyle,
                    descriptionTextStyle = captured4 as TextStyle,
                    modifier = captured3 as Modifier2,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // Slots reach the call in the order 0, 3, 1, 4, 2; a null URL fails the String cast.
            6 -> {
                val imageUrl = captured0 as String
                com.google.crypto.tink.shaded.protobuf.o0_2.a(
                    imageUrl,
                    captured3 as Modifier2,
                    captured1 as ImagePlaceholder,
                    captured4 as ImageScale,
                    captured2 as (Any?) -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // captured0 must be an a_2 and captured1 a TeaserItem; the two callbacks sit on either
            // side of the modifier in captured3.
            7 -> {
                val lazy = captured0 as androidx.compose.foundation.lazy.a_2
                val item = captured1 as TeaserItem
                ActionBarContent.Teaser(
                    lazy,
                    item,
                    captured2 as (Any?) -> Unit,
                    captured3 as Modifier2,
                    captured4 as (Any?) -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // captured1 is cast to a nullable Float, so it may hold null; captured2 and captured4
            // are both no-argument callbacks.
            8 -> {
                val error = captured0 as String
                ActionBarContent.ErrorMessage(
                    error,
                    captured1 as Float?,
                    captured3 as Modifier2,
                    captured2 as () -> Unit,
                    captured4 as () -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // Named arguments fix the roles: captured2 handles external loading, captured3 bridge
            // events, captured4 back navigation.
            9 -> {
                val topBarTitle = captured0 as TextResource
                val subscriptionUrl = captured1 as String
                ComposeScreensKt.SubscriptionScreen(
                    topBarTitle = topBarTitle,
                    subscriptionUrl = subscriptionUrl,
                    onAttemptLoadExternally = captured2 as (Any?) -> Unit,
                    onBridgeEventReceived = captured3 as (Any?, Any?) -> Unit,
                    onBack = captured4 as () -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // Style comes from captured4 and the modifier from captured3, whereas MonthPicker
            // below reads its style from captured1.
            10 -> {
                ComposeUtilsKt.YearPicker(
                    captured0 as YearSelection,
                    captured1 as KgItemList,
                    captured4 as DatePickerStyle,
                    captured3 as Modifier2,
                    captured2 as (Any?) -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            else -> {
                // Reached for caseId 11 and for every other value not matched above.
                ComposeUtilsKt.MonthPicker(
                    captured0 as KgItemList,
                    captured1 as DatePickerStyle,
                    captured3 as Modifier2,
                    captured4 as MonthSelection,
                    captured2 as (Any?) -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
        }
    }
}
