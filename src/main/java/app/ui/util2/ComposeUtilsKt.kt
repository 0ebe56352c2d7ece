/*
 * Holds unrelated top-level helpers: object pool creation, null filtering of map entries,
 * resolving component holders and building a screen factory from them, finding the Application
 * behind a Context, waiting on a Future through interrupts, choosing text styles per typography
 * and palette, and draining packet chunks into a ByteBuffer. Most helpers are stateless and stand
 * alone; the one shared value is the lateinit labels array.
 */
package app.ui.util2

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.activity.HostActivity
import app.brand.MetroNewspaper
import app.brand.RegionalNewspaper
import app.brand.TabloidNewspaper
import app.bridge2.TaggedHolder
import app.chunk.BufferChunk
import app.color.colorByPriority
import app.components.ComponentHolder
import app.components.ComponentHolderOwner
import app.di.AppComponent
import app.di2.AppComponentHolder
import app.di2.FeatureFlagsFactory
import app.errors.UnsupportedBrandException
import app.filter.Filter
import app.lifecycle.FeatureScreen
import app.packet.DataWriterBuffer
import app.pool.ObjectPool
import app.theme2.ColorPalette
import app.theme2.EmptyPalette
import app.theme2.LocalAppTheme
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography
import app.theme2.MetroColors
import app.theme2.MetroTypography
import app.theme2.RegionalColors
import app.theme2.TypeScaleBase
import app.theme2.Typography
import app.theme2.TypographyScale
import app.theme2.VisioColors
import app.ui.modifier.inkButton
import app.ui.shared.Month
import app.ui.layout.Year
import app.ui.layout.YearMonthPickerStyle
import java.io.EOFException
import java.nio.ByteBuffer
import java.util.Objects
import java.util.concurrent.Future
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList

fun createDefaultPool(): ObjectPool = ObjectPool(8)

fun <K, V : Any> Map<K, V?>.toNonNullEntries(): Map<K, V> {
    // Entries whose value is null are dropped, so the result's value type can be non-null; keys
    // keep their order.
    val pairs = mapNotNull { entry -> entry.value?.let { entry.key to it } }
    return buildMap { putAll(pairs) }
}

/**
 * Owners are unwrapped recursively through getComponent until a ComponentHolder is reached, which
 * is then cast with clazz.cast; a holder that is not an instance of clazz makes that cast throw
 * ClassCastException.
 */
fun <T> castComponent(
    clazz: Class<T>,
    component: Any
): T = when (component) {
    is ComponentHolder<*> -> clazz.cast(component)
    is ComponentHolderOwner<*> -> castComponent(clazz, component.getComponent())
    else -> {
        throw IllegalStateException(
            "Given component holder " + component.javaClass +
                    " does not implement " + ComponentHolder::class.java +
                    " or " + ComponentHolderOwner::class.java
        )
    }
}

fun createScreenFactory(component: HostActivity, screenLambda: FeatureScreen): FeatureFlagsFactory {
    // The component must resolve to an AppComponentHolder that is also an AppComponent, otherwise
    // one of the two casts throws before any flags are created.
    val holder = castComponent(AppComponentHolder::class.java, component) as AppComponent
    val flags = holder.createFeatureFlags()

    // The tagged holder combines the app component and feature set read from the same resolved
    // holder that produced the flags.
    val tagged = TaggedHolder(holder.appComponent, 3, holder.featureSet)

    // A null screenLambda fails here with NullPointerException rather than later inside the
    // factory.
    return FeatureFlagsFactory(
        flags,
        Objects.requireNonNull(screenLambda), tagged
    )
}

val Context.application: Application
    get() {
        if (this is Application) {
            return this
        }
        var currentContext: Context? = this
        // Walks down the baseContext chain of wrappers; a chain that ends in a plain Context, not
        // an Application, leaves the loop and falls through to the exception.
        while (currentContext is ContextWrapper) {
            currentContext = currentContext.baseContext
            if (currentContext is Application) {
                return currentContext
            }
        }
        throw IllegalStateException("Could not find an Application in the given context: $this")
    }

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var labels: Array<String>

/**
 * Blocks until the future completes, retrying get after each interrupt instead of giving up;
 * ExecutionException and CancellationException still propagate to the caller.
 */
fun getUninterruptibly(future: Future<*>): Any? {
  var interrupted = false
  try {
    while (true) {
      try {
        return future.get()
      } catch (e: InterruptedException) {
        interrupted = true
      }
    }
  } finally {
    // The interrupt is restored only after waiting ends, so callers still see that the thread was
    // interrupted, even when get throws.
    if (interrupted) {
      Thread.currentThread().interrupt()
    }
  }
}

/**
 * Each overload picks a style from its own typography type, then recolours it with the palette's
 * gray20; highlighted chooses between two sizes or weights.
 */
fun createBodyTextStyle(typography: TypeScaleBase, colors: RegionalColors, highlighted: Boolean): TextStyle {
    val style = if (highlighted) typography.label18Regular else typography.label14SemiBold
    return style.copy(color = colors.gray20)
}

fun createBodyTextStyle(typography: MetroTypography, colors: MetroColors, highlighted: Boolean): TextStyle {
    val style = if (highlighted) typography.title16XBold else typography.title16Bold
    return style.copy(color = colors.gray20)
}

fun createBodyTextStyle(typography: MetroTypography, colors: VisioColors, highlighted: Boolean): TextStyle {
    val style = if (highlighted) typography.title16XBold else typography.title16Bold
    return style.copy(color = colors.gray20)
}

/**
 * This palette gets a single fixed style, as the overload takes no highlighted flag.
 */
fun createBodyTextStyle(typography: TypographyScale, colors: EmptyPalette): TextStyle {
    return typography.title16Bold.copy(color = colors.gray20)
}

fun createBodyTextStyle(typography: Typography, colors: ColorPalette, highlighted: Boolean): TextStyle {
    val style = if (highlighted) typography.title36 else typography.title28
    return style.copy(color = colors.gray20)
}

/**
 * No filter means no highlight style at all, so callers get null rather than a default.
 */
fun createHighlightStyle(typography: TypographyScale, colors: EmptyPalette, filterToUse: Filter?): TextStyle? {
    if (filterToUse == null) {
        return null
    }
    // When the palette has no colour for the filter's priority, gray20 is used, so the italic
    // style is still produced.
    val highlightColor = colors.colorByPriority(filterToUse) ?: colors.gray20
    return typography.bodyRegular.copy(color = highlightColor, fontStyle = FontStyle.Italic)
}

fun createSearchHighlightStyle(typography: Typography, colors: ColorPalette, filterToUse: Filter?): TextStyle? {
    if (filterToUse == null) {
        return null
    }
    val highlightColor = colors.colorByPriority(filterToUse) ?: colors.gray20
    return typography.bodyRegular.copy(color = highlightColor, fontStyle = FontStyle.Italic)
}

fun createSubheadingTextStyle(typography: TypeScaleBase, colors: RegionalColors, highlighted: Boolean): TextStyle {
    val style = if (highlighted) typography.title22Medium else typography.sansSerifText16Medium
    return style.copy(color = colors.gray20)
}

fun createSubheadingTextStyle(typography: MetroTypography, colors: MetroColors, highlighted: Boolean): TextStyle {
    val style = if (highlighted) typography.title18Regular else typography.title20Regular
    return style.copy(color = colors.gray20)
}

fun createSubheadingTextStyle(typography: MetroTypography, colors: VisioColors, highlighted: Boolean): TextStyle {
    val style = if (highlighted) typography.title18Regular else typography.title20Regular
    return style.copy(color = colors.gray20)
}

fun createSubheadingTextStyle(typography: TypographyScale, colors: EmptyPalette): TextStyle {
    return typography.title20Regular.copy(color = colors.gray20)
}

fun createSubheadingTextStyle(typography: Typography, colors: ColorPalette, highlighted: Boolean): TextStyle {
    val style = if (highlighted) typography.title36 else typography.title24
    return style.copy(color = colors.gray20)
}

// Fills the given buffer from the packet chunk by chunk
fun DataWriterBuffer.writeBuffer(src: ByteBuffer) {
  while (src.hasRemaining()) {
    var chunk: BufferChunk? = currentChunk()
    // An empty head, where headPosition has reached headEnd, means the current chunk has no unread
    // bytes, so the next one is requested with at least one byte.
    if (headEnd - headPosition < 1) {
      chunk = prepareRead(1, chunk)
    }
    // No further chunk means the packet is exhausted; the loop stops and the check below reports
    // the shortfall.
    if (chunk == null) {
      break
    }
    val remaining = src.remaining()
    val available = chunk.writePosition - chunk.readPosition
    // If src needs fewer bytes than the chunk holds, only those are read and headPosition is moved
    // to the chunk's new read position so the rest stays readable. Example: src needs 4 and the
    // chunk has 8, so 4 are read and the chunk keeps 4.
    if (remaining < available) {
      chunk.readInto(src, remaining)
      headPosition = chunk.readPosition
      break
    }
    // Otherwise the whole chunk is consumed and advanceAfter moves on; with 10 bytes needed and 6
    // available, 6 are read here and 4 remain for the next pass. Equal counts also take this path,
    // after which src is full and the loop ends.
    chunk.readInto(src, available)
    advanceAfter(chunk)
  }
  // Reached when the packet ran out before src was filled; the message reports how many bytes were
  // still missing.
  if (src.hasRemaining()) {
    throw EOFException("Not enough data in packet to fill buffer: " + src.remaining() + " more bytes required")
  }
}
