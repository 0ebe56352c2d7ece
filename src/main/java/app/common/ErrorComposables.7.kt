package app.common

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.bridge2.AppUtils
import app.brand.AppIcons
import app.brand.MagazineBrand
import app.brand.TabloidBrand
import app.common2.AppIcon
import app.common2.SemanticsTags
import app.design.SectionBlock
import app.design.teaser.TeaserData
import app.device2.DeviceInfoHelper
import app.display.AudioPlugReceiver
import app.display.DisplayInfo
import app.inbox.ActivityStateMonitor
import app.inbox.ActivityTracker
import app.inbox.AppContextHolder
import app.inbox.AppPackageHelper
import app.observer.ContextObserver
import app.session3.FeatureFlag
import app.theme2.LocalAppTheme
import app.theme2.LocalWindowSizeClass
import app.theme2.isWideLayout
import app.tooltip.ArrowDirection
import app.tooltip.ListItemColors
import app.tooltip.drawBubble
import app.ui.modifier.bubbleContainer

/**
 * Shared flag read by initialize; once enabled, later initialize calls do nothing.
 */
@JvmField
val companion = FeatureFlag()

/**
 * Shows a teaser in the layout of the current brand.
 */
@Composable
fun TeaserItem(teaserData:TeaserData,
               onClick: () -> Unit,
               onChangeSavedState: () -> Unit,
               modifier: Modifier,
               isSaved: Boolean)
{
    val windowSizeClass = isWideLayout(LocalWindowSizeClass.current)

    val currentTheme = LocalAppTheme.current.type


    // Tabloid and magazine brands share ArticleItem and differ only in useAlternateLayout. Any
    // other brand falls back to TeaserCard.
    if (currentTheme is TabloidBrand)
    {
        ArticleItem(modifier = modifier,
            teaserData = teaserData,
            useAlternateLayout = false,
            onItemSelect = onClick,
            onSaved = onChangeSavedState,
            isSaved = isSaved,
            windowSizeClass = windowSizeClass)
    }
    else if (currentTheme is MagazineBrand)
    {
        ArticleItem(modifier = modifier, teaserData = teaserData, useAlternateLayout = true, onItemSelect = onClick, onSaved = onChangeSavedState, isSaved = isSaved, windowSizeClass = windowSizeClass )
    }
    else
    {
        TeaserCard(modifier = modifier,
            teaserData = teaserData,
            isSaved = isSaved,
            windowSizeClass = windowSizeClass,
            onItemSelect = onClick, onSaved = onChangeSavedState)
    }
}


/**
 * Styled variant of TeaserItem. It takes the same brand dispatch but uses a different composable
 * for each brand.
 */
@Composable
fun TeaserItemWithStyle(teaserData:TeaserData,
                        onClick: () -> Unit,
                        onChangeSavedState: () -> Unit,
                        modifier: Modifier,
                        isSaved: Boolean)
{
    val windowSizeClass = isWideLayout(LocalWindowSizeClass.current)

    val currentTheme = LocalAppTheme.current.type

    if (currentTheme is TabloidBrand)
    {
        TeaserItemCard(teaserData = teaserData,
            isSaved = isSaved,
            windowSizeClass = windowSizeClass,
            onItemSelect = onClick, onSaved = onChangeSavedState, modifier = modifier)
    }
    else if (currentTheme is MagazineBrand)
    {
        TeaserCard2(modifier = modifier, teaserData = teaserData,
            isSaved = isSaved,
            windowSizeClass = windowSizeClass,
            onItemSelect = onClick, onSaved = onChangeSavedState )

    }
    else
    {
        StyledTeaserCard(modifier = modifier,
            teaserData = teaserData,
            isSaved = isSaved,
            windowSizeClass = windowSizeClass,
            onItemSelect = onClick, onSaved = onChangeSavedState)
    }

}

@Composable
fun BoxScope.AnchoredBubble(
    anchorBoundsInDp: Rect,
    anchorBoundsInPx: Rect,
    anchorExtraSpaceStart: Long,
    anchorExtraSpaceEnd: Long,
    bubbleWidthDp: Dp = 38.dp,
    bubbleHeightDp: Dp = 20.dp,
    bubbleExtendStart: Dp = 8.dp,
    bubbleExtendEnd: Dp = 4.dp,
    dismissBubble: () -> Unit,
    content: @Composable BoxScope.() -> Unit
)
{
    // The arrow sits on the side of the bubble that faces the anchor
    val arrowDirection: ArrowDirection = if (anchorBoundsInPx.center.x < anchorBoundsInDp.center.x)
    {
        if (anchorBoundsInPx.center.y <= anchorBoundsInDp.center.y) ArrowDirection.TopStart else ArrowDirection.BottomStart
    }
    else if (anchorBoundsInPx.center.y <= anchorBoundsInDp.center.y)
    {
        ArrowDirection.TopEnd
    }
    else
    {
        ArrowDirection.BottomEnd
    }

    val density = LocalDensity.current
    // With the defaults this is 38 / 2 + 8 = 27dp, so the bubble starts that far before the
    // anchor's horizontal centre.
    val arrowCenterOffset = bubbleWidthDp / 2 + bubbleExtendStart

    // leaves room for the arrow above or below the bubble
    val arrowPadding = if (arrowDirection != ArrowDirection.TopStart && arrowDirection != ArrowDirection.TopEnd)
        Modifier.padding(bottom = bubbleHeightDp)
    else
        Modifier.padding(top = bubbleHeightDp)

    val boxAlignment: Alignment = when (arrowDirection)
    {
        ArrowDirection.TopStart -> Alignment.TopStart
        ArrowDirection.BottomStart -> Alignment.BottomStart
        ArrowDirection.BottomEnd -> Alignment.BottomEnd
        ArrowDirection.TopEnd -> Alignment.TopEnd
    }

    // The anchor centre in dp, minus the arrow offset, never drops below bubbleExtendEnd. For
    // example, a centre at 100dp gives 73dp, and a centre at 20dp is clamped to 4dp.
    val startPadding = (with(density) { anchorBoundsInPx.center.x.toDp() } - arrowCenterOffset).coerceAtLeast(bubbleExtendEnd)
    // anchorBoundsInDp supplies the width that the end gap is measured against. The same 27dp
    // offset and bubbleExtendEnd floor apply here.
    val endPadding = (with(density) { (anchorBoundsInDp.width - anchorBoundsInPx.center.x).toDp() } - arrowCenterOffset).coerceAtLeast(bubbleExtendEnd)
    // For top arrows the bubble starts below the anchor's bottom edge.
    val topPadding = with(density) { anchorBoundsInPx.bottom.toDp() }.coerceAtLeast(bubbleExtendEnd)
    // For bottom arrows the bubble ends above the anchor's top, measured from anchorBoundsInDp's
    // height.
    val bottomPadding = with(density) { (anchorBoundsInDp.height - anchorBoundsInPx.top).toDp() }.coerceAtLeast(bubbleExtendEnd)

    // Only the start or end gap facing the anchor is large. The opposite side keeps just
    // bubbleExtendEnd.
    val bubblePadding = when (arrowDirection)
    {
        ArrowDirection.TopStart -> PaddingValues(start = startPadding, top = topPadding, end = bubbleExtendEnd)
        ArrowDirection.BottomStart -> PaddingValues(start = startPadding, end = bubbleExtendEnd, bottom = bottomPadding)
        ArrowDirection.BottomEnd -> PaddingValues(start = bubbleExtendEnd, end = endPadding, bottom = bottomPadding)
        ArrowDirection.TopEnd -> PaddingValues(start = bubbleExtendEnd, top = topPadding, end = endPadding)
    }

    Box(modifier = Modifier
        .align(boxAlignment)
        .padding(bubblePadding)
        .background(Color.Transparent)
        .drawBehind {
            // Drawn behind the content, so the bubble shape and arrow sit under the text within
            // the padded area.
            drawBubble(arrowDirection, anchorExtraSpaceStart, bubbleWidthDp, bubbleHeightDp, anchorExtraSpaceEnd, bubbleExtendStart)
        }
        .bubbleContainer()
        .clickable { dismissBubble() }
        .then(arrowPadding))
    {
        content()
    }
}

@Composable
fun InfoDialog(
    title: String,
    text: String,
    anchorBounds: Rect = Rect.Zero,
    onDismiss: () -> Unit = {}
) {
    SectionBlock {
        InfoDialogContent(anchorBounds, onDismiss, title, text)
    }
}

@Composable
fun TitleSubtitleText(
    title: String,
    subtitle: String,
    color: ListItemColors
) {
    // Padding adds up to 18dp horizontally and 14dp vertically around the text.
    Column(modifier = Modifier.padding(2.dp).wrapContentHeight().padding(horizontal = 16.dp, vertical = 12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title take the remaining width, so the icon stays at the end and
            // long titles wrap instead of pushing it out.
            Text(text = title, modifier = Modifier.weight(1f).padding(end = 8.dp), style = color.primary)
            AppIcon(AppIcons.TitleIcon, tint = color.iconTint)
        }
        Text(
            text = subtitle,
            modifier = Modifier.padding(top = 6.dp),
            style = color.tertiary.copy(platformStyle = PlatformTextStyle(includeFontPadding = false)),
        )
    }
}

/**
 * Registers the app-wide observers, only on the first call.
 */
fun initialize(context: Context) {
    val flag = companion
    val contextApp = context.applicationContext
    // Fails before the flag is set, so a failed call leaves initialization open for a later retry.
    AppUtils.requireNonNull(contextApp, "Application Context cannot be null")
    if (!flag.enabled) {
        // The flag is set before any registration, so a nested or repeated call cannot register
        // the observers twice.
        flag.enabled = true
        val appPackageHelper = AppPackageHelper.instance()
        val deviceInfoHelper = DeviceInfoHelper()
        val instance = Handler()
        appPackageHelper.cache = ContextObserver(instance, contextApp, deviceInfoHelper, appPackageHelper)
        val lifecycleCallbacks = ActivityTracker.instance
        // Activity lifecycle callbacks can only be registered on an Application, so for other
        // contexts this step is skipped.
        if (contextApp is Application) {
            contextApp.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
        SemanticsTags.uiModeManager = contextApp.getSystemService("uimode") as UiModeManager
        DisplayInfo.density = contextApp.getResources().getDisplayMetrics().density
        DisplayInfo.windowManager = contextApp.getSystemService("window") as WindowManager
        val intentFilter = IntentFilter("android.media.action.HDMI_AUDIO_PLUG")
        val receiver = AudioPlugReceiver()
        contextApp.registerReceiver(receiver, intentFilter)
        val contextHolder = AppContextHolder.instance
        contextHolder.context = contextApp.getApplicationContext()
        val stateMonitor = ActivityStateMonitor.instance
        // The state monitor has its own started guard, so it is set up at most once even if it was
        // started elsewhere.
        if (!stateMonitor.started) {
            val tracker = stateMonitor.lifecycleTracker
            if (contextApp is Application) {
                contextApp.registerActivityLifecycleCallbacks(tracker)
            }
            // The listener is attached before refresh. The state is copied afterwards, so the
            // monitor starts from the tracker's refreshed value.
            tracker.listener = stateMonitor
            tracker.refresh()
            stateMonitor.state = tracker.state
            stateMonitor.started = true
        }
    }
}
