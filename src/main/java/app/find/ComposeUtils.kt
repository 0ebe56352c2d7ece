/*
 * Turns app configuration into navigation: a composable hosts the navigation graph with an
 * animation set per nested graph, and a mapper turns each configured PatternItem into a FindItem.
 * The host shares one lifecycle tracker and one navigator Ref across its injected dependencies,
 * its manual composable calls and a navigation-handling effect. Alongside are a brand-styled icon
 * row, edge-effect helpers that pick the platform API by SDK level, logging gated by
 * Log.isLoggable, and small annotation and geometry conversions.
 */
package app.find

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EdgeEffect
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleEventObserver
import app.audio.AudioPlayer
import app.brand.InkIcon
import app.brand.NewspaperBrand
import app.brand.RegionalBrand
import app.brand.TabloidBrand
import app.components.IconTitleRowStyle
import app.config.ApiConfig
import app.navigation3.NamedContainer
import app.design.InkDivider
import app.edge.EdgeEffectApi31
import app.edge.GlowEdgeEffect
import app.errors.UnsupportedBrandException
import app.features.addManualCalls
import app.icons.BrandIcon
import app.identity.IdentityManager
import logging.AppLogger
import app.nav3.CacheTrimCallbacks
import app.navigation.LifecycleTracker
import app.navigation.NavGraphs
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.nav3.SystemUiState
import app.navigation.TrackerCallbacks
import app.navigation.bottomSheetAnimations
import app.navigation.defaultAnimations
import app.navigation.detailAnimations
import app.navigation.handleNavigation
import app.navigation.noAnimations
import app.navigation.rootAnimations
import app.navigation.slideAnimations
import app.player.session.PlaybackSession
import app.route.RoutePath
import app.theme.InkColors
import app.theme.InkTypography
import app.theme.LocalBrandTheme
import app.theme2.LocalInkColors
import app.theme.LocalInkTypography
import player.VideoController
import com.ramcosta.composedestinations.DestinationsNavHost
import com.ramcosta.composedestinations.rememberNavHostEngine
import descriptors.classid.FqName
import descriptors.runtime.AnnotationWrapper
import descriptors.runtime.classId
import dto2.PatternItem
import dto2.PatternType

@Composable
fun showNavGraph(
    navGraph: NamedContainer,
    featuresNavigator: NavigationActions,
    systemUiState: SystemUiState,
    navigationEvents: NavigationEvents,
    cacheTrim: CacheTrimCallbacks,
    audioPlayer: AudioPlayer,
    videoController: VideoController,
    playbackSession: PlaybackSession,
    modifier: Modifier,
    onNavigate: (Any) -> Unit,
) {
    val root = rootAnimations
    // Maps each listed nested graph to its own animation set; root is passed separately as the
    // engine's root default. Several graphs share the same set, such as the four detail-style
    // graphs.
    val nestedAnimations = mapOf(
        NavGraphs.main to defaultAnimations,
        NavGraphs.player to bottomSheetAnimations,
        NavGraphs.article to detailAnimations,
        NavGraphs.gallery to detailAnimations,
        NavGraphs.comments to detailAnimations,
        NavGraphs.settings to slideAnimations,
        NavGraphs.profile to slideAnimations,
        NavGraphs.onboarding to noAnimations,
        NavGraphs.account to slideAnimations,
        NavGraphs.bookmarks to defaultAnimations,
        NavGraphs.categories to defaultAnimations,
        NavGraphs.notifications to defaultAnimations,
    )
    // The engine is remembered, so the animation maps are read when it is first created.
    val engine = rememberNavHostEngine(
        rootDefaultAnimations = root,
        defaultAnimationsForNestedNavGraph = nestedAnimations,
    )

    val context = LocalContext.current
    // The tracker is remembered, so it outlives recompositions. The observer and the component
    // callbacks below wrap this same instance, so lifecycle events and context callbacks both feed
    // one tracker.
    val tracker = remember { LifecycleTracker(10) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val observer = remember { LifecycleEventObserver { _, event -> tracker.onLifecycleEvent(event) } }
    val callbacks = remember { TrackerCallbacks(tracker) }
    // Keyed on tracker, context and lifecycle. If the context or lifecycle changes, onDispose
    // unregisters from the old ones before the effect registers with the new ones, so no stale
    // registration stays behind.
    DisposableEffect(tracker, context, lifecycle) {
        context.registerComponentCallbacks(callbacks)
        lifecycle.addObserver(observer)
        onDispose {
            context.unregisterComponentCallbacks(callbacks)
            lifecycle.removeObserver(observer)
        }
    }

    // One mutable holder is handed to the destination dependencies, to addManualCalls and to
    // handleNavigation, so all three see the same navigator value.
    val navigatorRef = remember { Ref<Any>() }
    // Uses featuresNavigator's navController, so navigation done through featuresNavigator drives
    // this host. Every object in the dependencies block can be requested by type from
    // destinations.
    DestinationsNavHost(
        navGraph = navGraph.spec,
        modifier = modifier,
        startRoute = null,
        engine = engine,
        navController = featuresNavigator.navController,
        dependenciesContainerBuilder = {
            dependency(navigatorRef)
            dependency(featuresNavigator)
            dependency(systemUiState)
            dependency(navigationEvents)
            dependency(cacheTrim)
            dependency(audioPlayer)
            dependency(videoController)
            dependency(playbackSession)
            dependency(tracker)
        },
        manualComposableCallsBuilder = {
            addManualCalls(navigatorRef, featuresNavigator, navigationEvents, systemUiState)
        },
    )
    // Keyed on the Ref's current value: when a recomposition sees a different value, the running
    // handleNavigation is cancelled and restarted with it.
    LaunchedEffect(navigatorRef.value) {
        handleNavigation(navigatorRef, onNavigate, featuresNavigator)
    }
}

@Composable
fun iconTitleRow(
    icon: InkIcon,
    title: String,
    modifier: Modifier,
    enabled: Boolean,
) {
    // Each branch casts the current colors and typography to that brand's subtype and builds the
    // style from the same five tokens. If those locals do not match the brand, the cast throws
    // ClassCastException. Any other brand throws UnsupportedBrandException with its id.
    val style = when (val brand = LocalBrandTheme.current.brand) {
        is RegionalBrand -> {
            val colors = LocalInkColors.current as InkColors.RegionalColors
            val typography = LocalInkTypography.current as InkTypography.RegionalTypography
            IconTitleRowStyle(
                typography.titleSmall,
                colors.contentPrimary,
                colors.backgroundSecondary,
                colors.contentPrimary,
                colors.dividerColor,
            )
        }
        is TabloidBrand -> {
            val colors = LocalInkColors.current as InkColors.TabloidColors
            val typography = LocalInkTypography.current as InkTypography.TabloidTypography
            IconTitleRowStyle(
                typography.titleSmall,
                colors.contentPrimary,
                colors.backgroundSecondary,
                colors.contentPrimary,
                colors.dividerColor,
            )
        }
        is NewspaperBrand -> {
            val colors = LocalInkColors.current as InkColors.NewspaperColors
            val typography = LocalInkTypography.current as InkTypography.NewspaperTypography
            IconTitleRowStyle(
                typography.titleSmall,
                colors.contentPrimary,
                colors.backgroundSecondary,
                colors.contentPrimary,
                colors.dividerColor,
            )
        }
        else -> throw UnsupportedBrandException(brand.id)
    }

    // The caller's modifier is applied to the Row, not to this Column, which always fills the
    // width. enabled only decides whether dividers are drawn above and below the row.
    Column(Modifier.fillMaxWidth()) {
        if (enabled) {
            InkDivider(color = style.dividerColor)
        }
        // Background is applied before padding, so the colour also covers the 16dp padded area.
        Row(
            modifier = modifier.background(style.backgroundColor).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BrandIcon(icon = icon, tint = style.iconTint)
            Text(
                title,
                Modifier.padding(start = 10.dp),
                color = style.titleColor,
                style = style.textStyle,
            )
        }
        if (enabled) {
            InkDivider(color = style.dividerColor)
        }
    }
}

/**
 * Puts val1's raw bits in the high 32 bits and val2's in the low 32. The mask is needed because
 * toLong sign-extends: for val2 = -1f the bits 0xBF800000 become 0xFFFFFFFFBF800000, which would
 * overwrite val1's half. Masking keeps only 0xBF800000. val1 needs no mask because shl 32 pushes
 * the extended bits out.
 */
fun packFloats(val1: Float, val2: Float): Long {
return ((val1.toRawBits().toLong() shl 32) or (val2.toRawBits().toLong() and 0xFFFFFFFFL))
}

/**
 * Android 12 (API 31, S) and later get EdgeEffectApi31.create with a null attribute set. Earlier
 * versions get a GlowEdgeEffect.
 */
public fun createEdgeEffect(context: Context): EdgeEffect =
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        EdgeEffectApi31.create(context, null)
    } else {
        GlowEdgeEffect(context)
    }

/**
 * The tag is prefixed with "TRuntime.". The isLoggable check comes first, so String.format runs
 * only when debug logging is enabled. message must hold a single format specifier for arg.
 */
fun logDebug(tag: String, message: String, arg: Any?) {
    if (Log.isLoggable("TRuntime.$tag", Log.DEBUG)) {
        Log.d("TRuntime.$tag", String.format(message, arg))
    }
}

/**
 * Uses the same prefixed tag as logDebug. t may be null, in which case only msg is logged.
 */
fun logError(tag: String, msg: String, t: Exception?) {
    if (Log.isLoggable("TRuntime.$tag", Log.ERROR)) {
        Log.e("TRuntime.$tag", msg, t)
    }
}

/**
 * Linear scan that wraps the first annotation whose class id, as a fully qualified name, equals
 * fqName. Returns null for an empty array or when nothing matches.
 */
fun Array<Annotation>.findAnnotation(fqName: FqName): AnnotationWrapper? {
    for (a in this) {
        if (a.annotationClass.java.classId.asSingleFqName() == fqName) {
            return AnnotationWrapper(a)
        }
    }
    return null
}

fun IdentityManager.getDefaultString(): String = resolve("")

/**
 * Presized to the array length. Keeps the array's order, and an empty array gives an empty list.
 */
fun Array<Annotation>.wrapAnnotations(): ArrayList<AnnotationWrapper> {
    val list = ArrayList<AnnotationWrapper>(size)
    for (a in this) {
        list.add(AnnotationWrapper(a))
    }
    return list
}

/**
 * For example, Size(100f, 40f) gives Offset(50f, 20f).
 */
fun centerOffset(size: Size): Offset = Offset(size.width / 2f, size.height / 2f)

/**
 * Before API 31 this always returns 0f, so callers see no stretch distance on older devices.
 */
fun EdgeEffect.getEdgeDistance(): Float = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
    EdgeEffectApi31.getDistance(this)
} else {
    0f
}

/**
 * Changes no state and returns nothing. When connection is non-null and no hint text is set, it
 * climbs from view.parent until it reaches a parent that is not a View, which includes null at the
 * top of a detached tree.
 */
fun waitForParentView(connection: InputConnection?, info: EditorInfo, view: View) {
    if (connection == null || info.hintText != null) return
    // Walks up the view hierarchy without acting on any parent.
    var candidate: ViewParent? = view.parent
    while (candidate is View) {
        candidate = candidate.parent
    }
}

/**
 * Both paths pass 0f as the second argument. On API 31+ the distance returned by onPullDistance is
 * discarded.
 */
public fun EdgeEffect.onPullEdge(distanceScale: Float) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        EdgeEffectApi31.onPullDistance(this, distanceScale, 0f)
    } else {
        onPull(distanceScale, 0f)
    }
}

/**
 * Builds a rectangle anchored at the origin, so Size(100f, 40f) becomes Rect(0f, 0f, 100f, 40f).
 */
fun Size.toPoint(): Rect = Rect(Offset.Zero, this)

/**
 * Returns null for an empty path, for ITEM without an id, and for unmatched types. Every other
 * branch wraps item.path in RoutePath and carries item.icon. A missing title or argument becomes
 * an empty string, and a missing flag becomes false. Branches that pass icon by name and omit
 * title leave title to FindItem's default.
 */
fun buildNavItem(item: PatternItem, config: ApiConfig): FindItem? = when {
    item.path.isEmpty() -> null
    else -> when (item.type) {
        PatternType.ITEM -> {
            val id = item.itemId
            // Both null and empty ids are rejected, so an ITEM never reaches ItemDestination with
            // an empty id.
            if (id.isNullOrEmpty()) null else FindItem(RoutePath(item.path), ItemDestination(id), icon = item.icon)
        }
        PatternType.FEED ->
            FindItem(RoutePath(item.path), FeedDestination(config.apiUrl()), item.title ?: "", item.icon)
        // Parts are joined with no separator added: host() "A" and pathPrefix() "B" give
        // "AB/findView". The same joining holds for the edition branches and for host() plus
        // contentPath.
        PatternType.FIND_VIEW ->
            FindItem(
                RoutePath(item.path),
                FindViewDestination(config.host() + config.pathPrefix() + "/findView"),
                item.title ?: "",
                item.icon,
            )
        PatternType.STREAM ->
            FindItem(RoutePath(item.path), StreamDestination(config.apiUrl()), item.title ?: "", item.icon, item.extra)
        PatternType.SEARCH ->
            FindItem(RoutePath(item.path), SearchDestination(config.searchUrl), icon = item.icon, extra = item.extra)
        PatternType.WEB ->
            FindItem(RoutePath(item.path), WebDestination(item.argument ?: ""), icon = item.icon)
        PatternType.EXTERNAL ->
            FindItem(RoutePath(item.path), ExternalDestination(item.argument ?: ""), icon = item.icon)
        PatternType.FLAGGED_LINK ->
            FindItem(
                RoutePath(item.path),
                FlaggedLinkDestination(item.argument ?: "", item.flag ?: false),
                icon = item.icon,
            )
        PatternType.DETAIL ->
            FindItem(
                RoutePath(item.path),
                DetailDestination(item.argument ?: "", item.secondArgument ?: "", item.thirdArgument ?: ""),
                icon = item.icon,
            )
        PatternType.LATEST ->
            FindItem(RoutePath(item.path), LatestDestination(config.apiUrl()), item.title ?: "", item.icon)
        PatternType.POPULAR ->
            FindItem(RoutePath(item.path), PopularDestination(config.apiUrl()), item.title ?: "", item.icon)
        PatternType.SAVED ->
            FindItem(RoutePath(item.path), SavedDestination(config.apiUrl()), item.title ?: "", item.icon)
        PatternType.TOPIC ->
            FindItem(
                RoutePath(item.path),
                TopicDestination(config.apiUrl(), config.host() + config.contentPath),
                icon = item.icon,
            )
        PatternType.SECTION ->
            FindItem(
                RoutePath(item.path),
                SectionDestination(config.apiUrl(), config.host() + config.contentPath),
                icon = item.icon,
            )
        PatternType.SETTINGS ->
            FindItem(RoutePath(item.path), SettingsDestination, icon = item.icon)
        PatternType.PROFILE ->
            FindItem(RoutePath(item.path), ProfileDestination, icon = item.icon)
        PatternType.VIDEO ->
            FindItem(RoutePath(item.path), VideoDestination(item.argument ?: ""), icon = item.icon)
        PatternType.PODCAST ->
            FindItem(RoutePath(item.path), PodcastDestination(item.argument ?: ""), icon = item.icon)
        PatternType.EDITION_PAGE ->
            FindItem(
                RoutePath(item.path),
                EditionPageDestination(config.host() + config.pathPrefix() + "/editionPage"),
                item.title ?: "",
                item.icon,
            )
        PatternType.EDITIONS ->
            FindItem(
                RoutePath(item.path),
                EditionsDestination(config.host() + config.pathPrefix() + "/editions"),
                item.title ?: "",
                item.icon,
            )
        PatternType.ACCOUNT ->
            FindItem(RoutePath(item.path), AccountDestination, icon = item.icon)
        else -> {
            AppLogger.log("Ignore unknown pattern type ${item.type} in item with path ${item.path}")
            null
        }
    }
}
