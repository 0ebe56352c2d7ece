/*
 * Builds Compose screens and helpers for a web-hosted subscription flow, plus brand-aware text
 * styles, an SVG-style path-data parser and small array and bit utilities. ViewModelScreen reads
 * SubscriptionViewModel.uiState and shows ToolbarWithBack while it is loading, and
 * WebContentScreen otherwise. WebContentScreen hosts InkWebView with a JS bridge, a progress bar
 * and a retry overlay, and sends link events and bridge readiness back to the view model. Purchase
 * or bridge failures set a shared showErrorDialog flag that brings up ErrorDialog. parsePathData
 * splits a path string into PathSegment commands and uses parseNumbers and copyFloatArray to turn
 * each command's arguments into floats.
 */
package app.screens3

import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.article.ArticleWebView
import app.brand.HsNewspaper
import app.brand.InkIcon
import app.brand.IsNewspaper
import app.brand.IsNewspaperEdition
import app.brand.NewspaperBase
import app.brand.PublicationBase
import app.brand.RegionalNewspaper
import app.bridge.rememberInkWebViewBridge
import app.bridge2.WebViewNavigator
import app.components.InkAlertDialog
import app.components.InkTopAppBar
import app.effects.BindWebViewBridge
import app.effects.OnResumeEffect
import app.effects.showMessage
import app.engine.EngineEventBuilder
import app.errors.UnsupportedBrandException
import app.feed.FeedLaneItem
import app.graphics.PathSegment
import app.header.LogoHeader
import app.header.ScreenHeader
import app.header.TextHeader
import app.solratix.InkWebViewBridge
import app.messages.removeMessage
import app.navigation.LinkHandler
import app.navigation.MessagePresenter
import app.navigation2.NavResultHandler
import app.net.Packet
import app.systembars.rememberStatusBarAppearance
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalInkColors
import app.theme2.LocalInkTheme
import app.theme2.LocalInkTypography
import app.topbar.LogoTitle
import app.topbar.NavigationAction
import app.topbar.TextTitle
import app.topbar.TopBarStyle
import app.ui.common.ErrorRetryView
import app.ui.common.LoadingIndicator
import app.ui.common.ScrollToTopButton
import app.ui.common.backgroundColor
import app.ui.common.statusBarColor
import app.ui.menu.ListItemTitle
import app.ui.menu.MenuHeaderStyle
import app.ui.shared.InkDivider
import app.ui.text.TextStylePair
import app.ui.util.withTestTagSemantics
import app.util.findActivity
import app.webclient.createInkWebViewClient
import app.webview.rememberWebViewNavigator
import app.webview.rememberWebViewState
import app.webview2.InkWebView
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.launch
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ToolbarWithBack(onBack: () -> Unit) {
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    Column(Modifier.fillMaxSize().background(backgroundColor(LocalInkColors.current))) {
        InkTopAppBar(TextTitle(""), TopBarStyle.Plain, scrollBehavior, navigationAction = NavigationAction(InkIcon.Back, onClick = onBack))
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { LoadingIndicator() }
    }
}

@Composable
fun MenuHeaderItem(item: ListItemTitle, modifier: Modifier = Modifier, enabled: Boolean) {
    // Each branch casts the theme locals to that brand's own colour and typography classes, so a
    // theme whose locals don't match its brand fails with ClassCastException. Any brand other than
    // these three throws UnsupportedBrandException with its id.
    val s = when (val brand = LocalInkTheme.current.brand) {
        is RegionalNewspaper -> {
            val colors = LocalInkColors.current as InkColors.AluemediaColors
            val typography = LocalInkTypography.current as InkTypography.AluemediaTypography
            MenuHeaderStyle(typography.labelLarge.copy(color = colors.textPrimary), false, colors.divider)
        }
        is HsNewspaper -> {
            val colors = LocalInkColors.current as InkColors.HsColors
            val typography = LocalInkTypography.current as InkTypography.HsTypography
            MenuHeaderStyle(typography.labelMedium.copy(color = colors.textPrimary), false, colors.divider)
        }
        is IsNewspaperEdition -> {
            val colors = LocalInkColors.current as InkColors.IsColors
            val typography = LocalInkTypography.current as InkTypography.IsTypography
            // The IsNewspaperEdition style is the only one that turns on uppercasing and italics.
            MenuHeaderStyle(typography.labelMedium.copy(color = colors.textPrimary, fontStyle = FontStyle.Italic), true, colors.divider)
        }
        else -> throw UnsupportedBrandException(brand.id)
    }
    Column(
        withTestTagSemantics(modifier.fillMaxWidth().testTag("testTag:components:menu:basicHeader")),
        verticalArrangement = Arrangement.Center
    ) {
        // The divider above the title is drawn only when enabled is true. The title is shown
        // whatever the value.
        if (enabled) {
            InkDivider(Modifier.padding(s.dividerPadding), s.dividerColor)
        }
        // Locale.ROOT makes the uppercasing independent of the device language.
        val title = if (s.uppercase) item.title.uppercase(Locale.ROOT) else item.title
        Text(
            title,
            Modifier.padding(start = 16.dp, top = 22.dp, end = 16.dp, bottom = 15.dp).fillMaxWidth(),
            textAlign = TextAlign.Start,
            style = s.textStyle
        )
    }
}

@Composable
fun AnimatedFadeContent(visible: Boolean, onRetry: () -> Unit) {
    // Fades ErrorRetryView in and out as visible changes, and passes the retry callback through
    // unchanged.
    AnimatedVisibility(visible, enter = fadeIn(), exit = fadeOut()) { ErrorRetryView(onRetry = onRetry) }
}

@Composable
fun UrlWebView(url: String, state: FeedLaneItem, modifier: Modifier = Modifier, onLoad: (Boolean) -> Unit) {
    val scope = rememberCoroutineScope()
    val contentLoaded = remember { mutableStateOf(false) }
    val pageFinished = remember { mutableStateOf(false) }
    // Mutated from the layer block, kept across recompositions.
    var translation = remember { 0f }
    var lastIndex = remember { 0 }
    val density = LocalDensity.current
    val maxSize = remember { Ref<DpSize>() }
    // The effect restarts whenever a different state object is passed in, and lets it fill maxSize
    // using the current density.
    LaunchedEffect(state) { state.trackViewportSize(maxSize, density) }
    Box(
        modifier = modifier.wrapContentHeight()
            .sizeIn(1.dp, 1.dp, maxSize.value?.width ?: 1.dp, maxSize.value?.height ?: 1.dp)
            .animateContentSize()
            .graphicsLayer {
                val index = state.firstVisibleIndex
                // When the first visible index changes, the stored translation goes back to 0
                // before it is applied as translationY.
                if (index != lastIndex) { lastIndex = index; translation = 0f }
                translationY = translation
            },
        contentAlignment = Alignment.Center
    ) {
        // Stay 1dp high until the page has finished loading and rendered its content.
        val webModifier = if (pageFinished.value && contentLoaded.value) Modifier.wrapContentHeight() else Modifier.height(1.dp)
        // Load failures reach the caller as onLoad(false). Content results are stored and
        // forwarded unchanged, so the caller sees both the error path and the content path through
        // one callback.
        ArticleWebView(
            url, true, webModifier,
            onPageFinished = { pageFinished.value = true },
            onError = { onLoad(false) },
            onContentLoaded = { loaded: Boolean -> contentLoaded.value = loaded; onLoad(loaded) }
        )
        // The scroll-to-top button shows only when both flags are set. It fades in over 1500 ms
        // and out over 150 ms.
        AnimatedVisibility(
            pageFinished.value && contentLoaded.value,
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 16.dp).wrapContentHeight(),
            enter = fadeIn(tween(1500)),
            exit = fadeOut(tween(150))
        ) {
            // scrollToTop runs in this composable's scope, so a scroll still in progress is
            // cancelled when UrlWebView leaves composition.
            ScrollToTopButton(onClick = { scope.launch { state.scrollToTop() } })
        }
    }
}

/**
 * Passes everything straight to Image. The invert parameter becomes the image's colour filter.
 */
@Composable
fun PainterWithDescription(painter: Painter, description: String?, modifier: Modifier, align: Alignment = Alignment.Center, scale: ContentScale = ContentScale.Fit, alpha: Float = 1.0f, invert: ColorFilter? = null) = Image(painter, description, modifier, align, scale, alpha, invert)

@Composable
fun AnimatedFadeVisibility(visible: Boolean) {
    // A full-width linear progress bar that fades with visible. WebContentScreen uses it as its
    // loading indicator.
    AnimatedVisibility(visible, enter = fadeIn(), exit = fadeOut()) { LinearProgressIndicator(modifier = Modifier.fillMaxWidth()) }
}

@Composable
fun CollectEffectState(bridge: InkWebViewBridge, onReady: suspend (InkWebViewBridge) -> Unit) {
    // Binds the bridge first, then runs onReady once for each bridge instance. onReady is
    // suspending and is cancelled if the bridge changes or the composable leaves composition.
    BindWebViewBridge(bridge)
    LaunchedEffect(bridge) { onReady(bridge) }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebContentScreen(header: ScreenHeader, url: String, onEvent: (String) -> Unit, onNavigate: suspend (InkWebViewBridge) -> Unit, onBack: () -> Unit) {
    // True while a main-frame load error is showing the retry overlay. The web client's first
    // callback clears it, and so does the retry button.
    val hasMainFrameError = remember { mutableStateOf(false) }
    val darkMode = LocalInkTheme.current.darkMode
    val navigator: WebViewNavigator = rememberWebViewNavigator()
    val jsBridge = rememberInkWebViewBridge()
    val webViewState = rememberWebViewState(url)
    // Reapplies the theme to the page whenever the bridge, dark mode or the last loaded URL
    // changes, so a newly loaded page also gets the current theme.
    LaunchedEffect(jsBridge, darkMode, webViewState.lastLoadedUrl) { jsBridge.applyTheme(webViewState, darkMode) }
    // Built once, with no keys, so onEvent is the lambda captured at first composition.
    val client = remember { createInkWebViewClient({ hasMainFrameError.value = false }, onEvent) }
    val errors = webViewState.errorsForCurrentRequest
    // The flag is recomputed during composition only when the current request has errors.
    // Subresource-only errors set it to false, and an empty list leaves it as it was.
    if (errors.isNotEmpty()) {
        hasMainFrameError.value = errors.any { it.request?.isForMainFrame == true }
    }
    CollectEffectState(jsBridge, onNavigate)
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    Column(
        Modifier.fillMaxSize()
            .background(backgroundColor(LocalInkColors.current))
            .nestedScroll(scrollBehavior.nestedScrollConnection)
    ) {
        // Logo headers become a logo title and text headers a text title. Any other header type
        // gets an empty text title.
        val title = when (header) {
            is LogoHeader -> LogoTitle(header.logo)
            is TextHeader -> TextTitle(header.text)
            else -> TextTitle("")
        }
        InkTopAppBar(title, TopBarStyle.Plain, scrollBehavior, navigationAction = NavigationAction(InkIcon.Back, onClick = onBack))
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            InkWebView(
                webViewState,
                Modifier.fillMaxSize().align(Alignment.TopCenter),
                true,
                navigator = navigator,
                jsBridge = jsBridge,
                client = client
            )
            // The bar hides once progress reaches 0.7, even if loading continues. For example, at
            // 0.5 it shows, and at 0.8 it is hidden.
            AnimatedFadeVisibility(webViewState.isLoading && webViewState.progress < 0.7f)
            // Retry hides the overlay before it reloads, so a new main-frame error can set the
            // flag again.
            AnimatedFadeContent(hasMainFrameError.value, onRetry = { hasMainFrameError.value = false; navigator.reload() })
        }
    }
}

@Composable
fun ViewModelScreen(
    messagePresenter: MessagePresenter,
    linkHandler: LinkHandler,
    navController: NavResultHandler
) {
    // hiltViewModel gets the view model from the nearest ViewModelStoreOwner, so the same instance
    // survives recomposition.
    val viewModel: SubscriptionViewModel = hiltViewModel()
    val uiState = viewModel.uiState
    val statusBarArgb = statusBarColor(LocalInkColors.current).toArgb()
    val darkMode = LocalInkTheme.current.darkMode
    val activity = LocalContext.current.findActivity()
    val context = LocalContext.current
    val showErrorDialog = remember { mutableStateOf(false) }

    OnResumeEffect(onResume = viewModel::onResume)
    val statusBarAppearance = rememberStatusBarAppearance(statusBarArgb, darkMode)
    // The lambda captures the uiState read in this composition and passes it to
    // onPurchaseCompleted.
    val onPurchaseCompleted = { viewModel.onPurchaseCompleted(navController, uiState) }
    val onPurchaseResult: (Boolean) -> Unit = { success -> viewModel.onPurchaseResult(success, navController) }

    // Show the oldest queued message once, then drop it from the state.
    val message = uiState.userMessages.firstOrNull()
    // Messages are handled one per composition. Writing the shortened list back to
    // viewModel.uiState lets the next message, if any, show on a later pass.
    if (message != null) {
        showMessage(messagePresenter, message.text.resolve(context))
        viewModel.uiState = viewModel.uiState.copy(userMessages = removeMessage(message.id, viewModel.uiState.userMessages).toPersistentList())
    }

    // Keyed on Unit, so handlePurchaseEvents starts once each time this screen enters composition.
    // It keeps the activity, callbacks and status bar appearance from that first pass. Its last
    // lambda opens the error dialog.
    LaunchedEffect(Unit) {
        viewModel.handlePurchaseEvents(activity, navController, statusBarAppearance, onPurchaseCompleted, onPurchaseResult) {
            showErrorDialog.value = true
        }
    }
    // Always enabled, so system back navigates up directly instead of going through
    // viewModel.onBack or onCancel.
    BackHandler(true) { navController.navigateUp() }

    Box {
        if (uiState.isLoading) {
            // The loading toolbar's back button calls onCancel, while the web screen's back button
            // calls onBack.
            ToolbarWithBack(onBack = { viewModel.onCancel(navController) })
        } else {
            WebContentScreen(
                uiState.header,
                uiState.url,
                onEvent = { link -> viewModel.onLinkClicked(link, statusBarArgb, darkMode, linkHandler, activity) },
                onNavigate = { bridge -> viewModel.onBridgeReady(bridge) { showErrorDialog.value = true } },
                onBack = { viewModel.onBack(navController) }
            )
        }
        // Drawn last in the Box, so the dialog sits above both the loading view and the web
        // content.
        if (showErrorDialog.value) {
            ErrorDialog(onRetry = { showErrorDialog.value = false; navController.navigateUp() })
        }
    }
}

@Composable
fun ErrorDialog(onRetry: () -> Unit) {
	// The same onRetry is passed for both dialog callbacks, so either button hides the dialog and
	// navigates up.
	InkAlertDialog(
		stringResource(2131886240),
		stringResource(2131886237),
		stringResource(android.R.string.ok),
		"",
		onRetry,
		onRetry
	)
}

/**
 * Returns a new array two slots longer, with store and dataLogPath placed at index data and data+1
 * and later entries shifted right. For example, [a,b,c] with data=1 gives
 * [a,store,dataLogPath,b,c]. data must be between 0 and chain.size.
 */
fun insertPair(chain: Array<Any?>, data: Int, store: Any?, dataLogPath: Any?): Array<Any?> { val n = arrayOfNulls<Any?>(chain.size + 2); System.arraycopy(chain, 0, n, 0, data); System.arraycopy(chain, data, n, data + 2, chain.size - data); n[data] = store; n[data + 1] = dataLogPath; return n }
/**
 * Returns a new array without the pair at deltaT and deltaT+1. For example, [a,x,y,b] with
 * deltaT=1 gives [a,b].
 */
fun removePair(deltaT: Int, dataLog: Array<Any?>): Array<Any?> { val n = arrayOfNulls<Any?>(dataLog.size - 2); System.arraycopy(dataLog, 0, n, 0, deltaT); System.arraycopy(dataLog, deltaT + 2, n, deltaT, dataLog.size - deltaT - 2); return n }
/**
 * Returns a new array one shorter with index ts removed. For example, [a,b,c] with ts=0 gives
 * [b,c].
 */
fun removeElement(ts: Int, data: Array<Any?>): Array<Any?> { val n = arrayOfNulls<Any?>(data.size - 1); System.arraycopy(data, 0, n, 0, ts); System.arraycopy(data, ts + 1, n, ts, data.size - ts - 1); return n }
/**
 * Returns an array of exactly start elements. It copies min(start, data.size) values and leaves
 * any extra slots at 0f, so [1,2] with start=3 gives [1,2,0]. A negative start throws
 * IllegalArgumentException.
 */
fun copyFloatArray(data: FloatArray, start: Int): FloatArray { if (start < 0) throw IllegalArgumentException(); if (data.size < 0) throw ArrayIndexOutOfBoundsException(); val ts = java.lang.Math.min(start, data.size); val log = FloatArray(start); System.arraycopy(data, 0, log, 0, ts); return log }

@Composable
fun hiltViewModelFactory(viewModelStoreOwner: ViewModelStoreOwner): ViewModelProvider.Factory? {
	var factory: ViewModelProvider.Factory? = null
	// Owners without a default factory get null.
	if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
		var c = LocalContext.current
		val delegateFactory = viewModelStoreOwner.defaultViewModelProviderFactory
		// Unwraps ContextWrapper layers through baseContext until it finds a ComponentActivity. It
		// throws IllegalStateException once it reaches a context that is not a wrapper.
		while (true) {
			if (c !is ContextWrapper) throw IllegalStateException("Expected an activity context for creating a HiltViewModelFactory but instead found: $c")
			if (c is ComponentActivity) { factory = HiltViewModelFactory.createInternal(c, delegateFactory); break }
			c = c.baseContext
		}
	}
	return factory
}

/**
 * Each chunk runs from one command letter up to the next. For "M1,2L3,4Z", the chunks are "M1,2",
 * which gives M [1,2], "L3,4", which gives L [3,4], and then the trailing letter. start begins at
 * 1 so that the first character is always treated as a command.
 */
fun parsePathData(message: String): Array<PathSegment> { val dataLog = message.length; val ts = ArrayList<PathSegment>(); var data = 0; var start = 1; while (start < dataLog) {
    // Advance to the next command letter; 'e' and 'E' belong to exponents.
    while (start < dataLog) { val code = message[start].code; if (((code - 90) * (code - 65) <= 0 || (code - 122) * (code - 97) <= 0) && code != 101 && code != 69) break; start++ };
    // Chunks that are empty after trimming are skipped. z and Z never carry numbers. A badly
    // formed number is rethrown with the offending chunk in the message.
    val ts_chunk = message.substring(data, start).trim(); if (ts_chunk.isNotEmpty()) {
        val data2 = if (ts_chunk[0] == 'z' || ts_chunk[0] == 'Z') FloatArray(0) else try { parseNumbers(ts_chunk) } catch (e: NumberFormatException) { throw RuntimeException("error in parsing \"$ts_chunk\"", e) }
        ts.add(PathSegment(ts_chunk[0], data2))
    }; data = start; start++ };
    // A command letter in the last position is never read by the loop. This check adds it with no
    // arguments, as with the Z in the example above.
    if (start - data == 1 && data < dataLog) ts.add(PathSegment(message[data], FloatArray(0))); return ts.toTypedArray()
}

private fun parseNumbers(message: String): FloatArray {
    // start begins at 1 to skip the command letter. dataLog is sized to the string length, which
    // is an upper bound on the number of values, and it is trimmed to data values at the end.
    val dataLog = FloatArray(message.length); var data = 0; var start = 1;
    while (start < message.length) {
        // The next number starts at the separator that ended this one.
        var endWithNegOrDot = false
        var endOfNumber = false
        var previousWasExponent = false
        var seenDot = false
        var end = start
        // A number ends at a space or comma, at a '-' that is neither first nor right after an
        // exponent, or at a second '.'. So "L1-2" gives [1,-2], "L1e-3" gives [0.001], and
        // "L0.5.5" gives [0.5,0.5].
        while (end < message.length) { val c = message[end]; when (c) { ' ', ',' -> { previousWasExponent = false; endOfNumber = true } 'E', 'e' -> previousWasExponent = true '-' -> { if (end != start && !previousWasExponent) { endOfNumber = true; endWithNegOrDot = true }; previousWasExponent = false } '.' -> { if (!seenDot) seenDot = true else { endOfNumber = true; endWithNegOrDot = true }; previousWasExponent = false } else -> previousWasExponent = false }; if (endOfNumber) break; end++ }
        // After a space or comma, the next scan starts past it. After '-' or '.', it starts on
        // that character, so the sign or dot stays with the next number. Empty spans such as ", "
        // are not parsed.
        if (start < end) { dataLog[data++] = message.substring(start, end).toFloat() }; start = if (endWithNegOrDot) end else end + 1
    }
    return copyFloatArray(dataLog, data)
}

/**
 * Makes a new array with one new PathSegment per element, each built from the matching original
 * through PathSegment's own constructor.
 */
fun copyPathData(chain: Array<PathSegment>): Array<PathSegment> = Array(chain.size) { i -> PathSegment(chain[i]) }

/**
 * Each branch casts the theme locals to its brand's classes. The flag is true only for
 * IsNewspaper. RegionalNewspaper labels use textSecondary, and its body uses accentText only when
 * useAccentText is set.
 */
@Composable fun resolveTextStyles(data_frame: PublicationBase): TextStylePair = when (data_frame) {
    is NewspaperBase -> { val i = LocalInkTypography.current as InkTypography.HsTypography; val start = LocalInkColors.current as InkColors.HsColors; TextStylePair(i.labelLarge.copy(color = start.textPrimary), i.bodyMedium.copy(color = start.textPrimary), false) }
    is IsNewspaper -> { val i = LocalInkTypography.current as InkTypography.IsTypography; val start = LocalInkColors.current as InkColors.IsColors; TextStylePair(i.labelLarge.copy(color = start.textPrimary), i.bodyMedium.copy(color = start.textPrimary), true) }
    is RegionalNewspaper -> { val i = LocalInkTypography.current as InkTypography.AluemediaTypography; val start = LocalInkColors.current as InkColors.AluemediaColors; TextStylePair(i.labelLarge.copy(color = start.textSecondary), i.bodyMedium.copy(color = if (start.useAccentText) start.accentText else start.textPrimary), false) }
}

/**
 * Reads the current value of the builder's entries state and casts it to List<Any>.
 */
fun getItems(data: EngineEventBuilder): List<Any> = data.state.entries.value as List<Any>
/**
 * Returns the 5 bits of message that start at bit position start. For example, 864 shr 5 is 27,
 * and 27 and 31 is 27. Likewise, 100 with start=2 gives 25.
 */
fun extractBits(message: Int, start: Int): Int { val i3 = (message shr start); return i3 and ((1 shl 5) - 1) }
/**
 * True exactly when the packet's payload is null.
 */
fun isUnset(hashCodeValue: Packet): Boolean = hashCodeValue.payload == null
