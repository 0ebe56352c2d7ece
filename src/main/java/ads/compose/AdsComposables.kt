/*
 * Gathers Compose helpers for the feed and ad screens: section lists, theme and font-scale
 * providers, effects, feed filtering and value mappings. UserMessagesEffect and NearEndEffect
 * follow the same pattern. Each remembers a collector object keyed on its inputs and passes that
 * object to LaunchedEffect as the block. When any input changes, a new collector is built and the
 * effect restarts. The filtering helpers walk backwards from the end of the feed, so only items
 * after the last matching URL count.
 */
package ads.compose

import V0.e_2
import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import feed.model.AdPosition
import app.feed.model.FeedItem
import feed.model.SectionTheme2
import app.feed.model.SectionThemeEnum
import app.feed.model.UrlItem
import business.BusinessSectionTheme
import design.AppIcons
import design.BusinessBasePalette
import design.BusinessPalette
import design.MagazineBasePalette
import design.MagazinePalette
import icons.iconByName
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import magazine.MagazineSectionTheme
import settings.SizeOption
import snackbar.SnackbarController
import snackbar.UserMessage
import subscription.SubscriptionItem
import subscription.SubscriptionItemType
import app.theme2.ThemeMode
import theme.isMediumOrHigh
import typography.LocalTextSetting

/**
 * Every section except MeNaiset.
 */
val NON_MAGAZINE_SECTIONS: ImmutableList<SectionThemeEnum> =
    (SectionThemeEnum.entries - SectionThemeEnum.MeNaiset).toImmutableList()
val PREMIUM_SECTIONS: PersistentList<SectionThemeEnum> =
    persistentListOf(SectionThemeEnum.Business, SectionThemeEnum.MeNaiset)
val ALL_SECTIONS: PersistentList<SectionThemeEnum> = persistentListOf(
    SectionThemeEnum.Default,
    SectionThemeEnum.Business,
    SectionThemeEnum.MeNaiset
)

/**
 * Wraps [content] in the section's own theme when the section is supported and the current
 * palette can be turned into it; [content] receives whether that theme was applied.
 */
@Composable
fun ProvideSectionTheme(
    windowSizeClass: WindowSizeClass,
    currentTheme: ThemeMode,
    sectionTheme: SectionThemeEnum,
    supportedSections: ImmutableList<SectionThemeEnum> = SectionThemeEnum.entries.toImmutableList(),
    content: @Composable (Boolean) -> Unit
) {
    if (!supportedSections.contains(sectionTheme)) {
        content(false)
    } else {
        val isDark = currentTheme.isDark
        val palette = currentTheme.palette
        // A palette that is already a BusinessPalette skips the Business theme and falls through
        // to content(false); only a BusinessBasePalette gets converted.
        if (sectionTheme == SectionThemeEnum.Business && palette !is BusinessPalette) {
            if (palette is BusinessBasePalette) {
                BusinessSectionTheme(windowSizeClass, isDark) { content(true) }
            } else {
                content(false)
            }
        } else if (sectionTheme == SectionThemeEnum.MeNaiset && palette !is MagazinePalette) {
            if (palette is MagazineBasePalette) {
                MagazineSectionTheme(windowSizeClass, isDark) { content(true) }
            } else {
                content(false)
            }
        } else {
            content(false)
        }
    }
}

@Composable
fun UserMessagesEffect(
    userMessages: ImmutableList<UserMessage>,
    snackbarController: SnackbarController,
    onUserMessageShown: (UserMessage) -> Unit
) {
    val context: Context = LocalContext.current
    // A new collector is built whenever any of these four inputs changes, which in turn restarts
    // the LaunchedEffect below.
    val effect = remember(userMessages, snackbarController, context, onUserMessageShown) {
        UserMessagesCollector(userMessages, snackbarController, context, onUserMessageShown)
    }
    LaunchedEffect(userMessages, effect)
}

@Composable
fun ProvideFontScale(
    fontScale: Float?,
    content: @Composable () -> Unit
) {
    // Keeps the current text setting so only the density can change.
    ProvideFontScaleAndTextSetting(fontScale, LocalTextSetting.current, content)
}

/** Overrides the font scale of [LocalDensity] when [fontScale] is given and differs from it. */
@Composable
fun ProvideFontScaleAndTextSetting(
    fontScale: Float?,
    textSetting: e_2,
    content: @Composable () -> Unit
) {
    var density = LocalDensity.current
    if (fontScale != null) {
        // Null or an equal scale keeps the existing Density object; for example, density 2.0 with
        // a requested scale of 1.3 becomes Density(2.0, 1.3).
        if (fontScale != density.fontScale) {
            density = Density(density.density, fontScale)
        }
    }
    // The text setting is provided on every call, even when it equals the current one.
    CompositionLocalProvider(
        LocalDensity provides density,
        LocalTextSetting provides textSetting
    ) {
        content()
    }
}

/**
 * The rail takes 80 dp at medium or larger width classes and no space below that.
 */
fun WindowSizeClass.navigationRailWidth(): Dp =
    if (isMediumOrHigh(this)) 80.dp else 0.dp

/**
 * composed lets the padding read LocalWindowSizeClass at composition time.
 */
fun Modifier.navigationRailPadding(): Modifier = composed(factory = COMPOSED_PADDING)

/** Items after the last [UrlItem] whose url contains [url], at most [count] of them. */
fun filterAdsByUrl(count: Int, url: String, items: List<FeedItem>): List<FeedItem> =
    items.takeLastWhile { item ->
        when (item) {
            is UrlItem -> !item.url.contains(url)
            is AdPosition -> true
        }
    }.take(count)

fun SectionTheme2.selectAdsForUrl(
    url: String,
    count: Int,
): List<FeedItem> {
    val items = filterAdsByUrl(count, url, primary)
    // The secondary list is consulted only when count exceeds 10 and primary yields fewer than 10.
    // For example, count 20 with 4 primary items gives those 4 plus up to 10 from secondary; a
    // count of 5 never adds any.
    return if (items.size < 10 && 10 < count) {
        items + filterAdsByUrl(10, url, secondary)
    } else {
        items
    }
}

/**
 * Levels run from 1 to 3, and a missing option maps to the Medium level 2.
 */
fun toSizeLevel(option: SizeOption?): Int =
    when (option) {
        null -> 2
        SizeOption.Small -> 1
        SizeOption.Large -> 3
        SizeOption.Medium -> 2
    }

/** Subscribe items always become a shortcut; others only when their icon is known. */
fun toShortcuts(items: List<SubscriptionItem>) =
    items.mapNotNull { item ->
        val icon = iconByName(item.iconName)
        // The type check comes first, so subscribe items use the fixed icon whatever their
        // iconName resolves to.
        if (item.type == SubscriptionItemType.Subscribe) {
            SubscribeShortcut(AppIcons.Subscribe, item.title)
        } else if (icon != null) {
            SectionShortcut(icon, item.id, item.title, item.id)
        } else {
            null
        }
    }.toImmutableList()

/** Calls [onEndNear] once the list scrolls within [threshold] items of its end. */
@Composable
@NonRestartableComposable
fun LazyListState.NearEndEffect(
    threshold: Int,
    onEndNear: () -> Unit
) {
    // Reading the count during composition keys the remembered derived state to it, so the state
    // is rebuilt when items are added.
    val totalItemsCount = layoutInfo.totalItemsCount
    val isNearEnd = remember(totalItemsCount) {
        derivedStateOf {
            // An empty visible list counts as index 0. With 50 items and threshold 5, index 45 is
            // near the end; with 0 items, 0 >= -5 makes it true at once.
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastVisibleIndex >= layoutInfo.totalItemsCount - threshold
        }
    }
    val effect = remember(isNearEnd, onEndNear) { NearEndCollector(isNearEnd, onEndNear) }
    LaunchedEffect(isNearEnd, effect)
}
