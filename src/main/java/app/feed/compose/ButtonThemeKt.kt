/*
 * Gathers standalone helpers for drawing, naming, decoding and navigation. paint fills a shape
 * with a solid color and an optional fading shimmer, and returns the outline it used so the caller
 * can pass it back as lastOutline, with the size and layout direction, on the next draw.
 * getJvmClassName builds a slash-separated JVM class name from a descriptor chain, and
 * decodeParameters URL-decodes a parameter builder. The navigation extensions on NavigationActions
 * build routes from feed models and push them on navController, while searchBeyondBounds maps a
 * focus direction onto the nearest beyond-bounds layout.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(ExperimentalEncodingApi::class)

package app.feed.compose

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.size
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.BeyondBoundsLayout
import androidx.compose.ui.node.Nodes
import androidx.compose.ui.node.nearestAncestor
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.util.lerp
import feed.model.SectionTheme
import feed.model.SubPage
import feed.model.SubSection
import feed.model.SubmenuContextTopBarAction
import app.nav3.NavigationActions
import app.nav3.PrefixedDestination as SubsectionDestination
import app.navigation.destinations.PapersDestination as PaperDestination
import com.ramcosta.composedestinations.navigation.navigate
import app.newsfeed.NewsfeedScreenNavArgs
import ui.shimmer.ShimmerSpec
import logging.AppLogger
import io.ktor.http.Parameters
import io.ktor.http.ParametersBuilder
import io.ktor.http.decodeURLQueryComponent
import io.ktor.util.StringValues
import io.ktor.util.StringValuesBuilder
import java.util.zip.Deflater
import java.util.zip.Inflater
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.load.kotlin.TypeMappingConfiguration
import kotlin.reflect.jvm.internal.impl.name.SpecialNames
import okio.Buffer
import okio.DeflaterSink
import okio.InflaterSource
import okio.buffer

internal fun DrawScope.paint(
    shape: Shape,
    color: Color,
    shimmerSpec: ShimmerSpec?,
    progress: Float,
    lastOutline: Outline?,
    lastLayoutDirection: LayoutDirection?,
    lastSize: Size?,
): Outline? {
    // Rectangles are drawn directly without an outline, so null is returned and nothing is cached
    // for the next call.
    if (shape === RectangleShape) {
        drawRect(color = color)
        shimmerSpec?.let { spec ->
            val brushOperationScope = spec.createBrush(progress, size)
            val progressForMaxAlpha = spec.progressForMaxAlpha
            // Fades in up to progressForMaxAlpha, then fades out again
            val alphaFactor = if (progress <= progressForMaxAlpha) {
                // With progressForMaxAlpha 0.6, progress 0.3 gives 0.3 / 0.6 = 0.5, so the shimmer
                // is drawn at half alpha.
                lerp(0.0f, 1.0f, progress / progressForMaxAlpha)
            } else {
                // With progressForMaxAlpha 0.6, progress 0.8 gives (0.8 - 0.6) / 0.4 = 0.5, and
                // lerp from 1 to 0 yields alpha 0.5 on the way out.
                lerp(1.0f, 0.0f, (progress - progressForMaxAlpha) / (1.0f - progressForMaxAlpha))
            }
            drawRect(brush = brushOperationScope, alpha = alphaFactor)
        }
        // This early return stops the outline path below from drawing the shape a second time.
        return null
    }

    // Reuse the previous outline while size and layout direction are unchanged
    val propagatedOutline = lastOutline.takeIf {
        size == lastSize && layoutDirection == lastLayoutDirection
    } ?: shape.createOutline(size, layoutDirection, this)
    drawOutline(outline = propagatedOutline, color = color)
    shimmerSpec?.let { spec ->
        val brushOperationScope = spec.createBrush(progress, size)
        val progressForMaxAlpha = spec.progressForMaxAlpha
        // Same triangular alpha ramp as the rectangle branch, applied to the outline instead.
        val alphaFactor = if (progress <= progressForMaxAlpha) {
            lerp(0.0f, 1.0f, progress / progressForMaxAlpha)
        } else {
            lerp(1.0f, 0.0f, (progress - progressForMaxAlpha) / (1.0f - progressForMaxAlpha))
        }
        drawOutline(outline = propagatedOutline, brush = brushOperationScope, alpha = alphaFactor)
    }
    // The outline is returned so the caller can keep it as lastOutline for reuse.
    return propagatedOutline
}

/**
 * typeMappingConfiguration is only passed along the recursion and never read here.
 */
fun getJvmClassName(klass: ClassDescriptor, typeMappingConfiguration: TypeMappingConfiguration<*>): String {
    val owner = klass.containingDeclaration
    // safeIdentifier yields a usable identifier even when the class name is a special name.
    val simpleName = SpecialNames.safeIdentifier(klass.name).identifier

    return when (owner) {
        is PackageFragmentDescriptor -> {
            with(owner.fqName) {
                // Package "a.b" with class Foo gives "a/b/Foo", and the root package gives just
                // "Foo".
                if (!isRoot) "${asString().replace('.', '/')}/$simpleName" else simpleName
            }
        }
        is ClassDescriptor -> {
            // Nested class: join with '$'
            "${getJvmClassName(owner, typeMappingConfiguration)}$$simpleName"
        }
        else -> throw IllegalArgumentException("Unexpected container: $owner for $klass")
    }
}

fun decodeParameters(parameters: StringValuesBuilder): Parameters {
    val builder = ParametersBuilder()
    for (key in parameters.names()) {
        // A key with no value list is still appended to the result, with no values.
        val valuesList = parameters.getAll(key) ?: emptyList()
        // Keys use the default decoding, while values also turn '+' into a space, so a value "a+b"
        // becomes "a b".
        builder.appendAll(
            key.decodeURLQueryComponent(),
            valuesList.map { value -> value.decodeURLQueryComponent(plusIsSpace = true) }
        )
    }
    return builder.build()
}

fun StringValues.forEach(body: (String, List<String>) -> Unit) {
    for ((key, values) in entries()) {
        body(key, values)
    }
}

fun Bundle.getActivityResultExtra(key: String): Any? {
    // From API 34 the typed getParcelable overload filters by class itself.
    if (Build.VERSION.SDK_INT >= 34) {
        return getParcelable(key, ActivityResult::class.java)
    }
    val type = ActivityResult::class.java
    @Suppress("DEPRECATION")
    val parcelable = getParcelable<Parcelable>(key)
    // On older releases the untyped lookup is checked by hand, and a missing or foreign parcelable
    // gives null.
    return if (!type.isInstance(parcelable)) null else parcelable
}

fun NavigationActions.openSubsection(
    title: String,
    subSections: List<SubSection>,
    sectionTheme: SectionTheme? = null,
    hasTabs: Boolean,
    submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
    path: String,
    isMenu: Boolean,
    initialTab: String?,
) {
    // The first registered prefixed destination whose prefix equals path is chosen, and no match
    // only logs a warning.
    val destination = destinationGraph.destinationsByRoute.values
        .filterIsInstance<SubsectionDestination<NewsfeedScreenNavArgs>>()
        .firstOrNull { it.prefix == path }
    if (destination == null) {
        AppLogger.warn("Could not find suitable destination for navigation, giving up for path $path")
    } else {
        // Both queues are emptied before the new subsection route is navigated to.
        newsfeedQueue.keys.clear()
        articleQueue.keys.clear()
        val route = destination(
            NewsfeedScreenNavArgs(
                title,
                ArrayList(subSections),
                hasTabs,
                sectionTheme,
                null,
                null,
                ArrayList(submenuContextTopBarActions),
                initialTab,
            )
        )
        navController.navigate(route.route) {
            // With isMenu true the existing entry for this destination is popped too, so the new
            // one replaces it instead of stacking on top.
            popUpTo(destination.route) { inclusive = isMenu }
        }
    }
}

/**
 * Navigate to the paper destination with the given sub pages.
 */
fun NavigationActions.openSubmenu(
    title: String,
    subPages: List<SubPage>,
    submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
    fromTeemat: Boolean
) {
    val route = PaperDestination.buildRoute(
        title,
        ArrayList(subPages),
        ArrayList(submenuContextTopBarActions),
        null
    )
    navController.navigate(route) {
        // When fromTeemat is true, a paper route already on top of the stack is reused rather than
        // pushed again.
        launchSingleTop = fromTeemat
    }
}

/**
 * Open the feed page with the given items and top bar actions.
 */
fun NavigationActions.openPageWithActions(
    pageName: String?,
    items: ArrayList<SubPage>?,
    topBarActions: List<SubmenuContextTopBarAction>?
) {
    // Null items and null actions become empty lists, so navigateToFeed never gets null for them.
    navigateToFeed(pageName, null, items ?: ArrayList(), topBarActions.orEmpty())
}

/**
 * Runs [block] while the nearest beyond-bounds layout lays out extra items in [direction].
 */
internal fun <T> FocusTargetNode.searchBeyondBounds(
    direction: FocusDirection,
    block: BeyondBoundsLayout.BeyondBoundsScope.() -> T?
): T? {
    // Only the outermost focus target sharing a beyond-bounds parent performs the search
    nearestAncestor(Nodes.FocusTarget)?.let {
        // Returning null here makes this call a no-op for the inner target.
        if (it.beyondBoundsLayoutParent == beyondBoundsLayoutParent) return null
    }

    // With no beyond-bounds parent the block is not run and null comes back.
    return beyondBoundsLayoutParent?.layout(
        direction = when (direction) {
            FocusDirection.Up -> BeyondBoundsLayout.LayoutDirection.Above
            FocusDirection.Down -> BeyondBoundsLayout.LayoutDirection.Below
            FocusDirection.Left -> BeyondBoundsLayout.LayoutDirection.Left
            FocusDirection.Right -> BeyondBoundsLayout.LayoutDirection.Right
            // Next and Previous become the layout's After and Before directions.
            FocusDirection.Next -> BeyondBoundsLayout.LayoutDirection.After
            FocusDirection.Previous -> BeyondBoundsLayout.LayoutDirection.Before
            else -> error("Unsupported direction for beyond bounds layout")
        },
        block = block
    )
}
