/*
 * Routes one integer-keyed function object to many unrelated callbacks: navigation argument setup,
 * a kotlinx serialization descriptor for JSON element kinds, string rendering of map entries,
 * filters and accessibility nodes, a cached gradient draw, and focus ordering. Each call casts its
 * single argument to the type its kind expects, then either mutates that receiver and returns
 * Unit, or returns a String. Several kinds ignore their argument and just return Unit.
 */
package app.navigation.destinations

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavArgumentBuilder
import feed.model.SelectedFilter
import app.lambdas.DescriptorLambda
import app.navigation.nav.AccessibilityNode
import app.proto.CoreNode
import app.serialization.DeferredDescriptor
import app.ui.lambdas.CustomNavTypes
import app.ui3.ComponentKeys
import app.bridge2.AppUtils
import app.util.EscapeUtils
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

/** Shared function object; [kind] selects which behaviour [invoke] runs. */
class DestinationArgumentLambda(private val kind: Int) : (Any?) -> Any? {
    /**
     * Each branch begins with a cast that throws ClassCastException if the receiver is wrong for
     * its kind. Any kind not listed, including negatives and values above 28, reaches else and
     * formats a SelectedFilter as key=value, so key "sort" and value "date" give "sort=date".
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // This kind and kinds 1 to 7 and 17 to 19 set nullable with a null default, so the
            // argument can be left out of the route; they differ only in the NavType.
            0 -> { p1 as NavArgumentBuilder; p1.type = AppUtils.stringNavType; p1.nullable = true; p1.defaultValue = null; Unit }
            1 -> { p1 as NavArgumentBuilder; p1.type = SubPagesNavType; p1.nullable = true; p1.defaultValue = null; Unit }
            2 -> { p1 as NavArgumentBuilder; p1.type = SubmenuActionsNavType; p1.nullable = true; p1.defaultValue = null; Unit }
            3 -> { p1 as NavArgumentBuilder; p1.type = AppUtils.stringNavType; p1.nullable = true; p1.defaultValue = null; Unit }
            4 -> { p1 as NavArgumentBuilder; p1.type = AppUtils.stringNavType; p1.nullable = true; p1.defaultValue = null; Unit }
            5 -> { p1 as NavArgumentBuilder; p1.type = SubPagesNavType; p1.nullable = true; p1.defaultValue = null; Unit }
            6 -> { p1 as NavArgumentBuilder; p1.type = SubmenuActionsNavType; p1.nullable = true; p1.defaultValue = null; Unit }
            7 -> { p1 as NavArgumentBuilder; p1.type = AppUtils.stringNavType; p1.nullable = true; p1.defaultValue = null; Unit }
            8 -> {
                p1 as ClassSerialDescriptorBuilder
                // Elements are added in this order with no annotations and isOptional false; each
                // descriptor comes from a DescriptorLambda with its own kind, wrapped in
                // DeferredDescriptor.
                p1.element("JsonPrimitive", DeferredDescriptor(DescriptorLambda(11)), emptyList(), false)
                p1.element("JsonNull", DeferredDescriptor(DescriptorLambda(12)), emptyList(), false)
                p1.element("JsonLiteral", DeferredDescriptor(DescriptorLambda(13)), emptyList(), false)
                p1.element("JsonObject", DeferredDescriptor(DescriptorLambda(14)), emptyList(), false)
                p1.element("JsonArray", DeferredDescriptor(DescriptorLambda(15)), emptyList(), false)
                Unit
            }
            9 -> {
                // Builds the escaped key, a colon, then the value's toString, so an entry with key
                // k yields the escaped k, then ':', then the node text.
                val (key, value) = p1 as Map.Entry<String, CoreNode>
                buildString {
                    EscapeUtils.appendEscaped(key, this)
                    append(':')
                    append(value)
                }
            }
            // Kinds 10, 11, 13, 14, 23 to 25 and 27 do nothing.
            10 -> Unit
            11 -> Unit
            12 -> {
                p1 as CacheDrawScope
                // Eleven stops at progress 0.0, 0.1 through 1.0; the easing maps 0 to 0 and 1 to
                // 1, so the top stop is black at alpha 0.65 and the bottom is fully transparent.
                val colorStops = (0..10).map { step ->
                    val progress = step.toFloat() / 10
                    progress to Color.Black.copy(
                        alpha = (1.0f - FastOutSlowInEasing.transform(progress)) * 0.65f
                    )
                }.toTypedArray()
                // The brush runs top to bottom over the current height; because it is built in the
                // cache scope, it is rebuilt only when that cache is invalidated, for example by a
                // size change.
                val brush = Brush.linearGradient(
                    *colorStops,
                    start = Offset(0f, 0f),
                    end = Offset(0f, p1.size.height)
                )
                p1.onDrawBehind {
                    drawRect(brush)
                }
            }
            13 -> Unit
            14 -> Unit
            // These kinds and kinds 16 and 20 to 22 set only the type, leaving nullable and the
            // default at the builder's settings.
            15 -> { p1 as NavArgumentBuilder; p1.type = AppUtils.booleanNavType; Unit }
            16 -> { p1 as NavArgumentBuilder; p1.type = AppUtils.booleanNavType; Unit }
            17 -> { p1 as NavArgumentBuilder; p1.type = ActionNavType; p1.nullable = true; p1.defaultValue = null; Unit }
            18 -> { p1 as NavArgumentBuilder; p1.type = AppUtils.stringNavType; p1.nullable = true; p1.defaultValue = null; Unit }
            19 -> { p1 as NavArgumentBuilder; p1.type = AppUtils.stringNavType; p1.nullable = true; p1.defaultValue = null; Unit }
            20 -> { p1 as NavArgumentBuilder; p1.type = AppUtils.stringNavType; Unit }
            21 -> { p1 as NavArgumentBuilder; p1.type = CustomNavTypes.BOOLEAN; Unit }
            22 -> { p1 as NavArgumentBuilder; p1.type = CustomNavTypes.STRING_LIST; Unit }
            23 -> Unit
            24 -> Unit
            25 -> Unit
            26 -> {
                p1 as FocusProperties
                // Forward focus moves to the search bar's leading icon and backward focus to its
                // trailing icon.
                p1.next = ComponentKeys.searchBarLeadingIcon.focusRequester
                p1.previous = ComponentKeys.searchBarTrailingIcon.focusRequester
                Unit
            }
            27 -> Unit
            28 -> (p1 as AccessibilityNode).contentDescription
            else -> { val f = p1 as SelectedFilter; "${f.key}=${f.value}" }
        }
    }
}
